package jta.messages;

import galvania.Message;

/**
 * A shot relayed by the server; id is the shooter's slot.
 */
public class BulletR implements Message {
	
	public final int id;
	public final float x, y, a;
	
	public BulletR(int id, float x, float y, float a) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.a = a;
	}
	
}
