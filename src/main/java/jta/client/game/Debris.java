/*
 * Draws the debris image 50 units across, centred where a tank died and turned by its heading.
 */
package jta.client.game;

import images.Images;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * What is left where a tank died.
 */
public class Debris {
	
	private final float x, y, a;
	
	public Debris(float x, float y, float a) {
		this.x = x;
		this.y = y;
		this.a = a;
	}
	
	public void render(Graphics2D g) {
		AffineTransform t = g.getTransform();
		g.translate(x, y);
		// The quarter turn is needed because the image points up, while heading 0 points along x,
		// as for Tank.
		g.rotate(a+Math.PI/2);
		g.drawImage(Images.debris, -25, -25, 50, 50, null);
		// The saved transform is restored so later drawing is not moved or turned.
		g.setTransform(t);
	}
	
}
