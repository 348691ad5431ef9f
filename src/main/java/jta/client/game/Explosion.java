package jta.client.game;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Plays its frames, one a tick, at a place.
 */
public class Explosion {
	
	private final Image[] frames;
	private final float x, y;
	private int frame;
	
	public Explosion(Image[] frames, float x, float y) {
		this.frames = frames;
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Advances a frame; true after the last.
	 */
	public boolean update() { return ++frame >= frames.length; }
	
	public void render(Graphics2D g) {
		if ( frame >= frames.length ) return;
		Image i = frames[frame];
		g.drawImage(i, (int)x-i.getWidth(null)/2, (int)y-i.getHeight(null)/2, null);
	}
	
}
