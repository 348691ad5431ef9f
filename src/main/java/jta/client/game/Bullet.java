package jta.client.game;

import images.Images;

import java.awt.Graphics2D;

import jta.messages.BulletR;

/**
 * A bullet flies until the server says it exploded.
 */
public class Bullet {
	
	// World units per tick; the server moves bullets at the same speed.
	public static final float SPEED = 12;
	
	public final float a;
	private float x, y;
	
	Bullet(float x, float y, float a) {
		this.x = x;
		this.y = y;
		this.a = a;
	}
	
	public Bullet(BulletR b) { this(b.x, b.y, b.a); }
	
	public float getX() { return x; }
	public float getY() { return y; }
	
	public void update() {
		x += SPEED*(float)Math.cos(a);
		y += SPEED*(float)Math.sin(a);
	}
	
	public void render(Graphics2D g) {
		g.drawImage(Images.bullet, (int)x-Images.bullet.getWidth(null)/2, (int)y-Images.bullet.getHeight(null)/2, null);
	}
	
	public Explosion explode() { return new Explosion(Images.bullExpl, x, y); }
	
}
