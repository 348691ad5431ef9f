/*
 * Carries the slot count and map size, each other player with position, angles and lives, the
 * bullets still flying, and the joiner's own start position, heading and life.
 */
package jta.messages;

import galvania.Message;

import java.io.Serializable;

/**
 * First TCP message after a join: the match and everyone in it but the joiner.
 */
public class MatchInit implements Message {
	
	/**
	 * Serializable but not a Message, so it travels only inside MatchInit. PlayerAdded extends it
	 * to be sent on its own.
	 */
	public static class Player implements Serializable {
		public final int id;
		public final String name;
		public final float x, y, a, b;
		public final int life;
		public Player(int id, String name, float x, float y, float a, float b, int life) {
			this.id = id;
			this.name = name;
			this.x = x;
			this.y = y;
			this.a = a;
			this.b = b;
			this.life = life;
		}
	}
	
	public final int slots, mapsize;
	public final Player[] players;
	public final BulletR[] bullets;
	/**
	 * These describe the joiner. No turret angle is sent, and MyTank starts its turret at 0.
	 */
	public final float x, y, a;
	public final int life;
	
	public MatchInit(int slots, int mapsize, Player[] players, BulletR[] bullets, float x, float y, float a, int life) {
		this.slots = slots;
		this.mapsize = mapsize;
		this.players = players;
		this.bullets = bullets;
		this.x = x;
		this.y = y;
		this.a = a;
		this.life = life;
	}
	
}
