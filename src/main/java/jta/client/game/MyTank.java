package jta.client.game;

/**
 * The own tank, driven by the keys. It keeps the viewport centred on itself.
 */
public class MyTank extends Tank {
	
	private static final float SPEED = 4, TURN = 0.05f, TURRET_TURN = 0.07f, MUZZLE = 17;
	
	private final int mapsize;
	private final Viewport view;
	private boolean forward, backward, left, right, turretLeft, turretRight;
	private boolean loaded = true;
	
	public MyTank(int id, String name, float x, float y, float a, int life, int mapsize, Viewport view) {
		super(id, name, x, y, a, 0, life);
		this.mapsize = mapsize;
		this.view = view;
		center();
	}
	
	public float getA() { return a; }
	public float getB() { return b; }
	
	public void goForward(boolean on) { forward = on; }
	public void goBackward(boolean on) { backward = on; }
	public void turnLeft(boolean on) { left = on; }
	public void turnRigth(boolean on) { right = on; }
	public void turnTurretLeft(boolean on) { turretLeft = on; }
	public void turnTurretRigth(boolean on) { turretRight = on; }
	public void stop() { forward = backward = left = right = turretLeft = turretRight = false; }
	
	private float dir(boolean minus, boolean plus, float step) { return (plus? step : 0) - (minus? step : 0); }
	
	// Keeps the whole tank inside the arena.
	private float inside(float v) { return Math.max(25-mapsize, Math.min(mapsize-25, v)); }
	
	private void center() { synchronized(view) { view.center(x, y); } }
	
	/**
	 * Moves one tick; true when the tank moved or turned.
	 */
	public boolean update() {
		float v = dir(backward, forward, SPEED), da = dir(left, right, TURN), db = dir(turretLeft, turretRight, TURRET_TURN);
		boolean moved = isAlive() && (v != 0 || da != 0 || db != 0);
		if (moved) {
			a += da;
			b += db;
			x = inside( x + v*(float)Math.cos(a) );
			y = inside( y + v*(float)Math.sin(a) );
			center();
		}
		return moved;
	}
	
	/**
	 * A bullet from the muzzle when loaded and alive, else null. Unloads.
	 */
	public Bullet shoot() {
		if ( !loaded || !isAlive() ) return null;
		loaded = false;
		float d = a+b;
		return new Bullet( x+MUZZLE*(float)Math.cos(d), y+MUZZLE*(float)Math.sin(d), d );
	}
	
	public void load() { loaded = true; }
	
}
