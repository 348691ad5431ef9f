package jta.messages;

import galvania.Message;

/**
 * Own tank position, sent to the server by UDP.
 */
public class TankStatus implements Message {
	
	public final float x, y, a, b;
	
	public TankStatus(float x, float y, float a, float b) {
		this.x = x;
		this.y = y;
		this.a = a;
		this.b = b;
	}
	
}
