/*
 * Carries the slot id of a player who left the match.
 */
package jta.messages;

import galvania.Message;

public class PlayerRemoved implements Message {
	
	public final int id;
	
	public PlayerRemoved(int id) { this.id = id; }
	
}
