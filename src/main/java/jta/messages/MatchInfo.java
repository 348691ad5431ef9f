/*
 * Answer to an info request: the names of the players in the match, its number of slots and its
 * map size.
 */
package jta.messages;

import galvania.Message;

public class MatchInfo implements Message {
	
	public final String[] players;
	public final int slots, mapsize;
	
	public MatchInfo(String[] players, int slots, int mapsize) {
		this.players = players;
		this.slots = slots;
		this.mapsize = mapsize;
	}
	
}
