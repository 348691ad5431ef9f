package jta.messages;

import galvania.Message;

import java.io.Serializable;

/**
 * Every tank's position, sent by the server by UDP each tick.
 */
public class TanksStatus implements Message {
	
	public static class Tank implements Serializable {
		public final int id;
		public final float x, y, a, b;
		public Tank(int id, float x, float y, float a, float b) {
			this.id = id;
			this.x = x;
			this.y = y;
			this.a = a;
			this.b = b;
		}
	}
	
	public final Tank[] tanks;
	
	public TanksStatus(Tank[] tanks) { this.tanks = tanks; }
	
}
