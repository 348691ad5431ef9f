package jta.messages;

import galvania.Message;

/**
 * The bullet of slot bullId exploded; hitId is the tank it hit, -1 for none.
 */
public class BulletExpl implements Message {
	
	public final int bullId, hitId;
	
	public BulletExpl(int bullId, int hitId) {
		this.bullId = bullId;
		this.hitId = hitId;
	}
	
}
