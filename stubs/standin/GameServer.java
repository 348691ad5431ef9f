/*
 * Stand-in for the game server, which is another program and not part of this client. It speaks
 * the game's protocol plainly so the client can be run and tested: 8 slots, map size 1, 5 lives.
 * Start: GameServer PORT. It prints one line per event.
 */
package standin;

import galvania.Message;
import galvania.Settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import jta.Common;
import jta.client.game.Bullet;
import jta.messages.BulletExpl;
import jta.messages.BulletR;
import jta.messages.BulletS;
import jta.messages.MatchInfo;
import jta.messages.MatchInit;
import jta.messages.MsgR;
import jta.messages.MsgS;
import jta.messages.PlayerAdded;
import jta.messages.PlayerRemoved;
import jta.messages.TankStatus;
import jta.messages.TanksStatus;

public class GameServer {
	
	private static final int SLOTS = 8, MAPSIZE = 1, LIFE = 5, TICK = 30;
	private static final float ARENA = 900*MAPSIZE, HIT = 25, SPAWN = 600;
	
	private static class Player {
		final int id;
		final String name;
		final Socket sock;
		float x, y, a, b;
		int life = LIFE;
		BulletR bullet;
		Player(int id, String name, Socket sock) {
			this.id = id;
			this.name = name;
			this.sock = sock;
			double spot = 2*Math.PI*id/SLOTS;
			x = SPAWN*(float)Math.cos(spot);
			y = SPAWN*(float)Math.sin(spot);
			a = (float)(spot+Math.PI);
		}
		MatchInit.Player info() { return new MatchInit.Player(id, name, x, y, a, b, life); }
	}
	
	private final ServerSocket server;
	private final DatagramSocket udp;
	private final Settings settings;
	private final Player[] players = new Player[SLOTS];
	
	public GameServer(int port) throws IOException {
		server = new ServerSocket(port);
		udp = new DatagramSocket(server.getLocalPort());
		settings = Common.settings(port);
	}
	
	public static void main(String[] args) throws IOException {
		new GameServer(Integer.parseInt(args[0])).start();
	}
	
	public int getPort() { return server.getLocalPort(); }
	
	private static void log(String s) { System.out.println("server: "+s); }
	
	private static void thread(Runnable r) { new Thread(r).start(); }
	
	public void start() {
		log("listening on port "+getPort());
		thread(this::accept);
		thread(this::receiveUdp);
		thread(this::tick);
	}
	
	public synchronized void close() throws IOException {
		server.close();
		udp.close();
		for (Player p: players) if (p != null) p.sock.close();
	}
	
	private void accept() {
		try {
			while (true) {
				Socket s = server.accept();
				// A connection that raced close() is dropped.
				if ( server.isClosed() ) s.close();
				else thread(() -> serve(s));
			}
		} catch (IOException ex) { log("closed"); }
	}
	
	private void serve(Socket s) {
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			String req = in.readUTF();
			if ( req.equals(settings.clientSign()+"INFO") ) info(in, out);
			else if ( req.equals(settings.clientSign()+"JOIN") ) join(s, in, out);
			else log("unknown request "+req);
		} catch (IOException | ClassNotFoundException ex) {
			log("connection error: "+ex);
		}
	}
	
	private void info(DataInputStream in, DataOutputStream out) throws IOException, ClassNotFoundException {
		new ObjectInputStream(in).readObject();
		List<String> names = new ArrayList<>();
		synchronized(this) { for (Player p: players) if (p != null) names.add(p.name); }
		out.writeUTF(settings.serverSign()+"INFO");
		out.write(bytes( new MatchInfo(names.toArray(new String[0]), SLOTS, MAPSIZE) ));
		log("info: "+names);
	}
	
	private void join(Socket s, DataInputStream in, DataOutputStream out) throws IOException {
		String name = in.readUTF();
		Player me;
		synchronized(this) {
			String reason = name.isEmpty()? "Empty name." : null;
			int id = -1;
			for (int i=SLOTS-1; i>=0; i--)
				if ( players[i] == null ) id = i;
				else if ( players[i].name.equals(name) ) reason = "Name already in use.";
			if ( id < 0 && reason == null ) reason = "Match full.";
			if ( reason != null ) {
				out.writeUTF(settings.serverSign()+"REJECT: "+reason);
				log("join of '"+name+"' rejected: "+reason);
				return;
			}
			me = new Player(id, name, s);
			out.writeUTF(settings.serverSign()+"ACCEPT");
			out.writeShort(me.id);
			List<MatchInit.Player> others = new ArrayList<>();
			List<BulletR> bullets = new ArrayList<>();
			for (Player p: players) if (p != null) {
				others.add(p.info());
				if (p.bullet != null) bullets.add(p.bullet);
			}
			out.write(bytes( new MatchInit(SLOTS, MAPSIZE, others.toArray(new MatchInit.Player[0]), bullets.toArray(new BulletR[0]), me.x, me.y, me.a, me.life) ));
			sendOthers(me, new PlayerAdded(me.id, name, me.x, me.y, me.a, me.b, me.life));
			players[me.id] = me;
			log(name+" joined in slot "+me.id);
		}
		try {
			while (true) receive(me, (Message)new ObjectInputStream(in).readObject());
		} catch (IOException | ClassNotFoundException ex) {
			synchronized(this) {
				players[me.id] = null;
				sendOthers(me, new PlayerRemoved(me.id));
			}
			log(name+" left");
		}
	}
	
	private synchronized void receive(Player p, Message m) {
		if (m instanceof BulletS) {
			BulletS b = (BulletS)m;
			p.bullet = new BulletR(p.id, b.x, b.y, b.a);
			sendOthers(p, p.bullet);
			log(p.name+" shot");
		} else if (m instanceof MsgS) {
			sendOthers(p, new MsgR(p.id, ((MsgS)m).msg));
			log(p.name+" says: "+((MsgS)m).msg);
		}
	}
	
	private static byte[] bytes(Message m) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new ObjectOutputStream(b).writeObject(m);
		return b.toByteArray();
	}
	
	// Each message goes through a fresh object stream, as the client writes them.
	private void sendOthers(Player from, Message m) {
		for (Player p: players) if (p != null && p != from) send(p, m);
	}
	
	private void send(Player p, Message m) {
		try { p.sock.getOutputStream().write(bytes(m)); }
		catch (IOException ex) { log("send to "+p.name+" failed: "+ex); }
	}
	
	private void receiveUdp() {
		byte[] buf = new byte[settings.udpBuffsize];
		DatagramPacket dp = new DatagramPacket(buf, buf.length);
		while ( !udp.isClosed() ) {
			try {
				udp.receive(dp);
				int id = (buf[0]&0xFF)<<8 | buf[1]&0xFF;
				TankStatus t = (TankStatus)new ObjectInputStream(new ByteArrayInputStream(buf, 2, dp.getLength()-2)).readObject();
				synchronized(this) {
					Player p = id < SLOTS? players[id] : null;
					if (p != null) { p.x = t.x; p.y = t.y; p.a = t.a; p.b = t.b; }
				}
			} catch (IOException | ClassNotFoundException | ClassCastException ex) {
				if ( !udp.isClosed() ) log("bad datagram: "+ex);
			}
		}
	}
	
	private void tick() {
		while ( !server.isClosed() ) {
			try {
				synchronized(this) {
					List<TanksStatus.Tank> tanks = new ArrayList<>();
					for (Player p: players) if (p != null) {
						if (p.bullet != null) moveBullet(p);
						tanks.add( new TanksStatus.Tank(p.id, p.x, p.y, p.a, p.b) );
					}
					byte[] status = bytes( new TanksStatus(tanks.toArray(new TanksStatus.Tank[0])) );
					for (Player p: players) if (p != null) udp.send( new DatagramPacket(status, status.length, p.sock.getRemoteSocketAddress()) );
				}
				Thread.sleep(TICK);
			} catch (IOException | InterruptedException ex) {
				if ( !server.isClosed() ) log("tick failed: "+ex);
			}
		}
	}
	
	// Moves the bullet one tick; it explodes on a live tank other than the shooter's, or out of the arena.
	private void moveBullet(Player shooter) {
		BulletR b = shooter.bullet;
		float x = b.x+Bullet.SPEED*(float)Math.cos(b.a), y = b.y+Bullet.SPEED*(float)Math.sin(b.a);
		shooter.bullet = new BulletR(b.id, x, y, b.a);
		for (Player p: players)
			if ( p != null && p != shooter && p.life > 0 && Math.hypot(p.x-x, p.y-y) <= HIT ) {
				p.life--;
				explode(shooter, p.id);
				log(shooter.name+" hit "+p.name+", "+p.life+" lives left");
				return;
			}
		if ( Math.abs(x) > ARENA || Math.abs(y) > ARENA ) {
			explode(shooter, -1);
			log("bullet of "+shooter.name+" left the arena");
		}
	}
	
	private void explode(Player shooter, int hitId) {
		shooter.bullet = null;
		BulletExpl e = new BulletExpl(shooter.id, hitId);
		for (Player p: players) if (p != null) send(p, e);
	}
	
}
