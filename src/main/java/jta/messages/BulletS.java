package jta.messages;

import galvania.Message;

/**
 * A shot, sent to the server.
 */
public class BulletS implements Message {
	
	public final float x, y, a;
	
	public BulletS(float x, float y, float a) {
		this.x = x;
		this.y = y;
		this.a = a;
	}
	
}
