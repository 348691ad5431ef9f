package jta.messages;

import galvania.Message;

/**
 * Chat line relayed by the server from the sender's slot.
 */
public class MsgR implements Message {
	
	public final int sender;
	public final String msg;
	
	public MsgR(int sender, String msg) {
		this.sender = sender;
		this.msg = msg;
	}
	
}
