/*
 * Holds one tank's position x,y, hull heading a, turret angle b and lives, with body and turret
 * images tinted by its slot colour. Server status updates move it, hit() counts lives down, and
 * render() draws hull and turret. MyTank builds on it for the player's own tank.
 */
package jta.client.game;

import images.Images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import jta.messages.MatchInit;
import jta.messages.TanksStatus;

/**
 * A tank in the arena, 50 units across. Its colour comes from its slot id.
 */
public class Tank {
	
	/**
	 * Eight colours; the slot id picks one by floorMod, so id 9 gets blue and -1 gets white.
	 */
	private static final Color[] COLORS = { new Color(0xE03030), new Color(0x3060E0), new Color(0x30B030), new Color(0xE0C020),
		new Color(0x20C0C0), new Color(0xE07020), new Color(0x9040D0), Color.WHITE };
	
	public final int id;
	public final String name;
	public final Color color;
	private final Image body, turret;
	/**
	 * Protected so MyTank can move and turn. b is added after the hull rotation, so it is relative
	 * to the hull.
	 */
	protected float x, y, a, b;
	private int life;
	
	Tank(int id, String name, float x, float y, float a, float b, int life) {
		this.id = id;
		this.name = name;
		this.x = x;
		this.y = y;
		this.a = a;
		this.b = b;
		this.life = life;
		color = COLORS[Math.floorMod(id, COLORS.length)];
		body = Images.tankImage(color);
		turret = Images.turretImage(color);
	}
	
	public Tank(MatchInit.Player p) { this(p.id, p.name, p.x, p.y, p.a, p.b, p.life); }
	
	public float getX() { return x; }
	public float getY() { return y; }
	public int getLife() { return life; }
	public boolean isAlive() { return life > 0; }
	
	/**
	 * Takes one life; true when this hit destroyed the tank.
	 */
	public boolean hit() {
		// A dead tank ignores further hits, so only the hit that brings life to 0 returns true.
		// From 2 lives the results are false, true, false.
		if ( !isAlive() ) return false;
		life--;
		return !isAlive();
	}
	
	/**
	 * Only position and angles are copied; life changes only through hit().
	 */
	public void update(TanksStatus.Tank t) { x = t.x; y = t.y; a = t.a; b = t.b; }
	
	public Explosion explode() { return new Explosion(Images.tankExpl, x, y); }
	
	public Debris debris() { return new Debris(x, y, a); }
	
	// The images point up, angle 0 points along x.
	public void render(Graphics2D g) {
		// Dead tanks are not drawn.
		if ( !isAlive() ) return;
		AffineTransform t = g.getTransform();
		g.translate(x, y);
		// A quarter turn is added because the images point up, while angle 0 points along x.
		g.rotate(a+Math.PI/2);
		g.drawImage(body, -25, -25, null);
		// The turret turns about the tank centre by b on top of the hull rotation.
		g.rotate(b);
		g.drawImage(turret, -10, -17, null);
		g.setTransform(t);
	}
	
}
