/*
 * Announces a joined player, with the same fields as MatchInit.Player, as a message of its own.
 */
package jta.messages;

import galvania.Message;

public class PlayerAdded extends MatchInit.Player implements Message {
	
	public PlayerAdded(int id, String name, float x, float y, float a, float b, int life) {
		super(id, name, x, y, a, b, life);
	}
	
}
