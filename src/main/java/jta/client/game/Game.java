/*
 * Client side of a running match. The constructor reads the initial match data over TCP and fills
 * arrays of tanks and bullets indexed by player id, rejecting any id that falls out of range.
 * start launches three threads: a game loop that moves the local tank, sends its state over UDP,
 * ages messages and explosions and renders about every 30 ms; a TCP loop that applies joins,
 * leaves, chat, shots and explosions; and a UDP loop that applies the other tanks' positions. The
 * shared arrays and lists are locked on themselves. Key and focus events from the frame steer the
 * local tank.
 */
package jta.client.game;

import galvania.Message;
import galvania.client.Client;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.SocketException;
import java.util.Iterator;
import java.util.LinkedList;

import jta.messages.BulletExpl;
import jta.messages.BulletR;
import jta.messages.BulletS;
import jta.messages.MatchInit;
import jta.messages.MsgR;
import jta.messages.MsgS;
import jta.messages.PlayerAdded;
import jta.messages.PlayerRemoved;
import jta.messages.TankStatus;
import jta.messages.TanksStatus;

import sounds.Sounds;

//client
public class Game {
	
	/**
	 * Upper bound on stored chat lines; addMsg drops the oldest line beyond it.
	 */
	private static final int MAX_MESSAGES = 30;
	
	/**
	 * A chat line coloured by its sender. It expires after 1000 game-loop ticks, and at 30 ms or
	 * more per tick that is at least 30 seconds.
	 */
	private static class ScreenMsg {
		private final String msg;
		private final Color color;
		private int count;
		public ScreenMsg(String msg, Tank sender) {
			this.msg = sender.name+": "+msg;
			this.color = sender.color;
			count = 1000;
		}
		public boolean update() {
			count--;
			return count <= 0;
		}
	}
	
	private static final Color circles = new Color(0xC0C070);

	private final Client cli;
	private final GameFrame frame;
	private final Viewport view;
	private final Tank[] tanks;
	private final MyTank tank;
	private final Bullet[] bullets;
	private final Reloader reloader;
	private final LinkedList<Explosion> explosions;
	private final LinkedList<Debris> debris;
	private final LinkedList<ScreenMsg> msgs;
	/**
	 * Half the side of the square world, drawn from -mapsize to +mapsize: an init.mapsize of 3
	 * gives 2700.
	 */
	private final int mapsize;
	/**
	 * Count of living tanks, including the local one; when it drops to 1 the match ends.
	 */
	private int alive;
	/**
	 * Volatile so that the game thread sees an exit requested from the receive threads or the
	 * frame.
	 */
	private volatile boolean exit;
	
	//--------CONSTRUCTORS
	
	public Game(Client cli, String playerName, GameFrame frame) throws IOException, ClassNotFoundException {
		this.cli = cli;
		this.frame = frame;
		view = frame.panel.viewport;
		
		MatchInit init = (MatchInit)cli.receiveTcpMsg();
		// A negative slot count is rejected here, before it would reach the array sizes below.
		if ( init.slots < 0 ) throw new IOException("Invalid match data.");
		mapsize = 900*init.mapsize;
		// init.players does not include the local tank, hence the +1.
		alive = init.players.length+1;
		tanks = new Tank[init.slots];
		// One bullet slot per player, indexed by the shooter's id, so each player has at most one
		// bullet in flight and a new shot replaces the old one.
		bullets = new Bullet[init.slots];
		explosions = new LinkedList<>();
		debris = new LinkedList<>();
		
		tank = new MyTank(cli.getId(), playerName, init.x,init.y,init.a, init.life, mapsize, view);
		// Every id indexes the arrays directly, so an out-of-range id is reported as an
		// IOException that the lobby's join handler shows.
		if ( !inRange(tank.id, tanks) ) throw new IOException("Invalid match data.");
		tanks[tank.id] = tank;
		
		for (MatchInit.Player p: init.players) {
			if ( !inRange(p.id, tanks) ) throw new IOException("Invalid match data.");
			Tank t = new Tank(p);
			tanks[p.id] = t;
			if ( !t.isAlive() ) {
				alive--; //init.players contains all connected players, both dead and alive.
				debris.add( t.debris() );
			}
		}
		for (BulletR b: init.bullets) {
			if ( !inRange(b.id, bullets) ) throw new IOException("Invalid match data.");
			bullets[b.id] = new Bullet(b);
		}
		reloader = new Reloader();
		
		msgs = new LinkedList<>();
		
		exit = false;
	}
	
	//----GENERAL METHODS
	
	private static boolean inRange(int i, Object[] a) {
		return i >= 0 && i < a.length;
	}
	
	/**
	 * Stops the game loop through the flag and disconnects; the receive loops run only while the
	 * client is connected.
	 */
	public void exit() {
		exit = true;
		cli.disconnect();
	}
	
	private void error(Exception ex) {
		exit();
		frame.error(ex);
	}
	
	public void start() {
		new Thread( new Runnable() {
			public void run() { gameLoop(); }
		}, "Game" ).start();
		new Thread( new Runnable() {
			public void run() { tcpLoop(); }
		}, "TcpReceiver" ).start();
		new Thread( new Runnable() {
			public void run() { udpLoop(); }
		}, "UdpReceiver" ).start();
		// The threads are already running at this point, so the message list is locked.
		synchronized(msgs) {
			msgs.add( new ScreenMsg("Welcome to the Arena!",tank) );
			msgs.add( new ScreenMsg("Use arrows to move the tank; 'A' 'D' to turn the turret;",tank) );
			msgs.add( new ScreenMsg("'W' or 'Space' to shoot; 'ENTER' to send a message; 'ESC' to exit.",tank) );
		}
		Sounds.playMessage();
	}
	
	private void gameLoop() {
		while ( !exit ) {
			long t0 = System.currentTimeMillis();
			update();
			frame.render();
			int dt = (int)(System.currentTimeMillis() - t0);
			// Keeps a 30 ms period: if update and render took 12 ms, the thread sleeps 18; at 30
			// ms or more it does not sleep.
			if (dt < 30) try { Thread.sleep(30-dt); } catch(InterruptedException ex) { ex.printStackTrace();}
		}
	}
	
	private void tcpLoop() {
		// A SocketException, such as the socket closing, ends the loop quietly; other errors go
		// through error, which disconnects.
		while ( cli.isConnected() ) {
			try {
				Message m = cli.receiveTcpMsg();
				if (m instanceof PlayerAdded) {
					Tank t = new Tank((PlayerAdded)m);
					// Messages with an out-of-range id are skipped without ending the game.
					if ( !inRange(t.id, tanks) ) continue;
					addMsg("Has joined the Arena.", t);
					alive++;
					synchronized(tanks) { tanks[t.id] = t; }
				} else if (m instanceof PlayerRemoved) {
					int id = ((PlayerRemoved)m).id;
					if ( !inRange(id, tanks) || tanks[id] == null ) continue;
					addMsg("Has left the Arena.", tanks[id]);
					// Decrements alive only if the leaving tank was still alive.
					if ( tanks[id].isAlive() ) alive--;
					synchronized(tanks) { tanks[id] = null; }
				} else if (m instanceof MsgR) {
					int sender = ((MsgR)m).sender;
					if ( inRange(sender, tanks) && tanks[sender] != null ) addMsg(((MsgR)m).msg, tanks[sender]);
				} else if (m instanceof BulletR) {
					if ( !inRange(((BulletR)m).id, bullets) ) continue;
					synchronized(bullets) {
						Bullet b = new Bullet((BulletR)m);
						Sounds.playShoot(b,tank);
						bullets[((BulletR)m).id] = b;
					}
				} else if (m instanceof BulletExpl) {
					bullExpl((BulletExpl)m);
				}
			} catch(SocketException ex) { return;		
			} catch(IOException | ClassNotFoundException ex) { error(ex); }
		}
	}
	
	private void udpLoop() {
		while ( cli.isConnected() ) {
			try {
				TanksStatus status = (TanksStatus)cli.receiveUdpMsg();
				for (TanksStatus.Tank t: status.tanks)
					synchronized(tanks) { if ( t.id!=tank.id && inRange(t.id, tanks) && tanks[t.id]!=null ) tanks[t.id].update(t); }
			} catch(SocketException ex) { return;		
			} catch(IOException | ClassNotFoundException ex) { error(ex); }
		}
	}
	
	private void update() {
		// Status is sent only when tank.update() returns true. A SocketException is ignored, while
		// other send errors end the game and skip the rest of this tick.
		if ( tank.update() ) try {
			cli.sendUdpMsg(new TankStatus(tank.getX(),tank.getY(),tank.getA(),tank.getB()));
		} catch(SocketException ex) { ;		
		} catch(IOException ex) { error(ex); return; }
		// When the reloader's countdown finishes, the tank can fire again.
		if ( reloader.update() ) tank.load();
		synchronized(msgs) {
			Iterator<ScreenMsg> ms=msgs.iterator();
			while ( ms.hasNext() ) if ( ms.next().update() ) ms.remove();
		}
		synchronized(explosions) {
			Iterator<Explosion> es=explosions.iterator();
			while ( es.hasNext() ) if ( es.next().update() ) es.remove();
		}
		synchronized(bullets) {
			for (Bullet b: bullets) if (b != null) b.update();
		}
	}
	
	private void addMsg(String msg, Tank sender) {
		Sounds.playMessage();
		synchronized(msgs) {
			msgs.addFirst( new ScreenMsg(msg, sender) );
			// Newest lines go first, so removeLast discards the oldest.
			if ( msgs.size() > MAX_MESSAGES ) msgs.removeLast();
		}
	}
	
	private void bullExpl(BulletExpl e) {
		// bullId must also be a valid tank index, because the bullet slot belongs to the shooter
		// and is used to look up the winner.
		if ( !inRange(e.bullId, bullets) || !inRange(e.bullId, tanks) ) return;
		// Any hitId of -1 or below means no tank was hit.
		if ( e.hitId>-1 && !inRange(e.hitId, tanks) ) return;
		synchronized(bullets) {
			if ( bullets[e.bullId] != null ) {
				Sounds.playBulletExplosion(bullets[e.bullId],tank);
				synchronized(explosions) { explosions.add( bullets[e.bullId].explode() ); }
			}
			// The slot is cleared even when no bullet was stored there.
			bullets[e.bullId] = null;
		}
		synchronized(tanks) {
			// Only when hit() returns true is the tank treated as destroyed.
			if ( e.hitId>-1 && tanks[e.hitId]!=null && tanks[e.hitId].hit() ) {
				Sounds.playTankExplosion(tanks[e.hitId],tank);
				alive--;
				synchronized(explosions) { explosions.add( tanks[e.hitId].explode() ); }
				synchronized(debris) { debris.add( tanks[e.hitId].debris() ); }
				addMsg("Has been defeated.", tanks[e.hitId]);
				// One tank left ends the match. The winner name is null if the own tank survived,
				// else the owner of the final bullet, or the one tank alive if that owner has left.
				if (alive == 1) {
					cli.disconnect();
					Tank winner = tanks[e.bullId];
					if (winner == null) for (Tank t: tanks) if (t != null && t.isAlive()) winner = t;
					frame.end( tank.isAlive()? null : winner.name );
				}
				else if (e.hitId == tank.id) frame.defeat();
			}
		}
	}
	
	private void playSound(float x, float y) {
		Rectangle2D.Float r;
		synchronized(view) { r = view.window(); }
		if ( !r.contains(x,y) ) {
			r.setRect(r.x-200, r.y-200, r.width+400, r.height+400);
			if ( r.contains(x,y) ) ;
		}
	}
	
	/**
	 * The world is drawn under the viewport's centring transform; the original transform is then
	 * restored for the text overlay. The view stays locked throughout.
	 */
	public void render(Graphics2D g) {
		AffineTransform trans = g.getTransform();
		synchronized(view) {
			g.setTransform(view.centerTransform);
			//sfondo
			g.setColor(Color.lightGray);
			g.fillRect(-mapsize,-mapsize, 2*mapsize,2*mapsize);
			//cerchi
			int w = 150;
			g.setStroke( new BasicStroke(w) );
			g.setColor(circles);
			// Rings 700 units apart with a 150-unit stroke: for mapsize 2700, x takes 0, 700, 1400
			// and 2100 (the limit is 2550), giving radii 75, 775, 1475 and 2175.
			for (int x=0; x<=mapsize-w; x+=700) g.drawOval(-x-w/2,-x-w/2, 2*(x+w/2),2*(x+w/2));
			//disegna l'arena
			g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC );
			g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			// Drawing order is debris, tanks, bullets, then explosions, so the later ones appear
			// on top.
			synchronized(debris) { for (Debris d: debris) d.render(g); }
			synchronized(tanks) { for (Tank t: tanks) if (t != null) t.render(g); }
			synchronized(bullets) { for (Bullet b: bullets) if (b != null) b.render(g); }
			synchronized(explosions) { for (Explosion e: explosions) e.render(g); }
			//disegna la status box
			g.setTransform(trans);
			g.setFont( g.getFont().deriveFont(Font.BOLD) );
			FontMetrics fm = g.getFontMetrics();
			int y = 20;
			int dy = fm.getHeight();
			//giocatori
			synchronized(tanks) {
				for (Tank t: tanks) if (t != null) {
					String s = t.name + "  " + t.getLife();
					g.setColor(t.color);
					// The player list is right-aligned 10 pixels from the display edge, one line
					// per tank.
					g.drawString(s, view.displayWidth()-fm.stringWidth(s)-10, y); y+=dy;
				}
			}
			//messaggi
			y = 20;
			synchronized(msgs) {
				for (ScreenMsg m: msgs) {
					g.setColor(m.color);
					// Messages are drawn down the left edge from y=20, newest at the top.
					g.drawString(m.msg, 10, y); y+=dy;
				}
			}
			//ricarica
			reloader.render(g,view);
		}
	}
	
	//-----KEY EVENTS
	
	private void shoot() {
		// shoot returns null when the tank cannot fire. If sending raises a SocketException, the
		// bullet is neither stored nor reloaded.
		Bullet b = tank.shoot();
		if ( b != null ) {
			Sounds.playShoot();
			try { cli.sendTcpMsg(new BulletS(b.getX(),b.getY(),b.a)); }
			catch(SocketException ex) { return; }
			catch(IOException ex) { error(ex); }
			synchronized(bullets) { bullets[tank.id] = b; }
			reloader.reload();
		}
	}
	
	public void sendMsg(String msg) {
		// The message is shown locally before it is sent to the server.
		addMsg(msg, tank);
		try { cli.sendTcpMsg( new MsgS(msg) ); }
		catch(SocketException ex) { return; }
		catch(IOException ex) { error(ex); }
	}
	
	/**
	 * Presses set movement flags and releases clear them; shooting happens only on a press.
	 */
	public void keyPressed(int key) {
		switch (key) {
			case KeyEvent.VK_W: case KeyEvent.VK_SPACE:
				shoot();
			break;
			case KeyEvent.VK_UP:
				tank.goForward(true);
			break;
			case KeyEvent.VK_DOWN:
				tank.goBackward(true);
			break;
			case KeyEvent.VK_LEFT:
				tank.turnLeft(true);
			break;
			case KeyEvent.VK_RIGHT:
				tank.turnRigth(true);
			break;
			case KeyEvent.VK_A:
				tank.turnTurretLeft(true);
			break;
			case KeyEvent.VK_D:
				tank.turnTurretRigth(true);
			break;
		}
	}
	
	public void keyReleased(int key) {
		switch (key) {
			case KeyEvent.VK_UP:
				tank.goForward(false);
			break;
			case KeyEvent.VK_DOWN:
				tank.goBackward(false);
			break;
			case KeyEvent.VK_LEFT:
				tank.turnLeft(false);
			break;
			case KeyEvent.VK_RIGHT:
				tank.turnRigth(false);
			break;
			case KeyEvent.VK_A:
				tank.turnTurretLeft(false);
			break;
			case KeyEvent.VK_D:
				tank.turnTurretRigth(false);
			break;
		}
	}
	
	public void focusLost() {
		// Stops the tank, because releases for keys still held when focus left may never arrive.
		tank.stop();
	}
	
}
