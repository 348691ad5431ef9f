package jta.messages;

import galvania.Message;

/**
 * Chat line sent to the server.
 */
public class MsgS implements Message {
	
	public final String msg;
	
	public MsgS(String msg) { this.msg = msg; }
	
}
