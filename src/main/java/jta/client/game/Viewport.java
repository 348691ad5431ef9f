package jta.client.game;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * The part of the arena on screen: the panel gives its size and the own tank its centre.
 * Callers synchronize on it.
 */
public class Viewport {
	
	// World to screen, with the centre in the middle of the display.
	public final AffineTransform centerTransform = new AffineTransform();
	private int width, height;
	private float cx, cy;
	
	private void update() { centerTransform.setToTranslation(width/2f-cx, height/2f-cy); }
	
	void setSize(int width, int height) { this.width = width; this.height = height; update(); }
	
	void center(float x, float y) { cx = x; cy = y; update(); }
	
	public Rectangle2D.Float window() { return new Rectangle2D.Float(cx-width/2f, cy-height/2f, width, height); }
	
	public int displayWidth() { return width; }
	
}
