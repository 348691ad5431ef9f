package jta.client.game;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Counts the ticks of a reload, about a second.
 */
public class Reloader {
	
	private static final int TICKS = 33, W = 100;
	private int left;
	
	public void reload() { left = TICKS; }
	
	/**
	 * True once, on the tick the reload ends.
	 */
	public boolean update() { return left > 0 && --left == 0; }
	
	// Progress bar at the top of the display.
	public void render(Graphics2D g, Viewport view) {
		if ( left == 0 ) return;
		int x = (view.displayWidth()-W)/2;
		g.setColor(Color.DARK_GRAY);
		g.fillRect(x, 10, W, 8);
		g.setColor(Color.ORANGE);
		g.fillRect(x, 10, W*(TICKS-left)/TICKS, 8);
	}
	
}
