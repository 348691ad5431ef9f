/*
 * Runs Client and Game against a local GameServer on a free port and checks info, join and
 * rejection, chat, driving, shooting, leaving, hits and the match end. MyTank and Reloader rules
 * are also checked offline. The tests read private fields by reflection and poll with await until
 * game threads catch up.
 */
package jta.client.game;

import static org.junit.jupiter.api.Assertions.*;

import galvania.client.Client;

import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jta.Common;
import jta.messages.BulletExpl;
import jta.messages.MatchInfo;
import jta.messages.TankStatus;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GameServer;

/**
 * The jobs through Client and Game, with the server stand-in as their peer.
 */
class GameTest {
	
	/**
	 * Records end() instead of showing a dialog and closing. close() would call main.open() on the
	 * null main.
	 */
	static class Frame extends GameFrame {
		/**
		 * Volatile because game threads write these fields and the test thread reads them.
		 */
		volatile boolean ended;
		volatile String winner;
		Frame() { super(null); }
		@Override public void end(String w) { winner = w; ended = true; }
		@Override public void error(Exception ex) {}
	}
	
	private GameServer server;
	private final List<Game> games = new ArrayList<>();
	
	/**
	 * Port 0 picks a free port; getPort() reports the one actually bound.
	 */
	@BeforeEach void start() throws IOException { server = new GameServer(0); server.start(); }
	
	@AfterEach void stop() throws IOException {
		for (Game g: games) g.exit();
		server.close();
	}
	
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T)f.get(o);
		} catch (ReflectiveOperationException ex) { throw new AssertionError(ex); }
	}
	
	private static void await(BooleanSupplier c) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart, about 10 seconds in all. It then asserts once more,
		// so a condition that turns true late still passes.
		for (int i=0; i<200 && !c.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(c.getAsBoolean());
	}
	
	private Client client() { return new Client("localhost", Common.settings(server.getPort())); }
	
	// As MainFrame's Join does.
	private Game join(String name, GameFrame frame) throws Exception {
		Client cli = client();
		// Writes the player's name, which the server reads with readUTF after the JOIN request.
		cli.join(out -> out.writeUTF(name));
		Game g = new Game(cli, name, frame);
		games.add(g);
		frame.open(g);
		return g;
	}
	
	@Test void infoListsPlayersAndFailsWithoutServer() throws Exception {
		join("alice", new Frame());
		assertArrayEquals(new String[] {"alice"}, ((MatchInfo)client().getInfoMsg()).players);
		server.close();
		assertThrows(IOException.class, () -> client().getInfoMsg());
		// A reply that holds no message is refused before it is built.
		try (ServerSocket other = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = other.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					in.readUTF();
					// Consumes the object the client sends with its request, as the server's
					// info() does.
					new ObjectInputStream(in).readObject();
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					// Settings are built here only for the server sign; the port plays no part in
					// it.
					out.writeUTF(Common.settings(0).serverSign()+"INFO");
					ObjectOutputStream o = new ObjectOutputStream(out);
					o.writeObject(new java.util.Date());
					o.flush();
				} catch (IOException | ClassNotFoundException ex) {}
			}).start();
			Client c = new Client("localhost", Common.settings(other.getLocalPort()));
			assertThrows(InvalidClassException.class, c::getInfoMsg);
		}
	}
	
	@Test void joinBuildsGameAndRejectsWithReason() throws Exception {
		Game g = join("alice", new Frame());
		Tank[] tanks = field(g, "tanks");
		// Alice gets slot 0, the lowest free one, with the server's 5 lives.
		assertEquals("alice", tanks[0].name);
		assertEquals(5, tanks[0].getLife());
		// An empty name and a name in use are both rejected. After that, getId() is expected to
		// throw.
		for (String name: new String[] {"", "alice"}) {
			Client c = client();
			IOException ex = assertThrows(IOException.class, () -> c.join(out -> out.writeUTF(name)));
			assertTrue(ex.getMessage().startsWith("REJECT: "), ex.getMessage());
			assertThrows(IllegalStateException.class, c::getId);
		}
	}
	
	@Test void chatShotDrivingJoinAndLeaveReachTheOther() throws Exception {
		Game a = join("alice", new Frame()), b = join("bob", new Frame());
		Tank[] ta = field(a, "tanks"), tb = field(b, "tanks");
		await(() -> ta[1] != null);
		a.sendMsg("hello");
		LinkedList<?> msgs = field(b, "msgs");
		// Bob's newest chat line is expected to carry the sender's name in front.
		await(() -> !msgs.isEmpty() && "alice: hello".equals(field(msgs.getFirst(), "msg")));
		float x = tb[0].getX();
		// UP is pressed again at each poll until bob's copy of alice has moved. Her position
		// reaches him through the server's UDP status.
		await(() -> { a.keyPressed(KeyEvent.VK_UP); return tb[0].getX() != x; });
		a.keyReleased(KeyEvent.VK_UP);
		a.keyPressed(KeyEvent.VK_SPACE);
		Bullet[] bullets = field(b, "bullets");
		// Bob must see alice's bullet in her slot 0.
		await(() -> bullets[0] != null);
		b.exit();
		// When bob leaves, alice's slot 1 is cleared.
		await(() -> ta[1] == null);
	}
	
	@Test void hitsLowerLifeAndTheLastEndsTheMatch() throws Exception {
		Frame fa = new Frame(), fb = new Frame();
		Game a = join("alice", fa), b = join("bob", fb);
		// Bob stands in alice's line of fire: she faces -x from (600, 0).
		((Client)field(b, "cli")).sendUdpMsg(new TankStatus(500, 0, 0, 0));
		Tank[] ta = field(a, "tanks");
		// Alice spawns in slot 0 at (600, 0) facing -x. Her shot leaves the muzzle at x 583 and
		// moves 12 units a tick, so it comes within 25 of bob at 500 and hits.
		await(() -> ta[1] != null && ta[1].getX() == 500);
		a.keyPressed(KeyEvent.VK_SPACE);
		await(() -> ta[1].getLife() == 4);
		// Firing is retried every 100 ms, since a press shoots only when the tank is reloaded.
		for (int i=0; i<100 && !fb.ended; i++) { a.keyPressed(KeyEvent.VK_SPACE); Thread.sleep(100); }
		await(() -> fa.ended && fb.ended);
		// Alice's frame gets null, meaning she won, and bob's frame names alice.
		assertNull(fa.winner);
		assertEquals("alice", fb.winner);
	}
	
	@Test void theLastBulletOfALeaverEndsTheMatchForTheOneAlive() throws Exception {
		Frame fb = new Frame();
		Game a = join("alice", new Frame()), b = join("bob", fb);
		join("carol", new Frame());
		Tank[] tb = field(b, "tanks");
		await(() -> tb[2] != null);
		a.exit();
		await(() -> tb[0] == null);
		// As the server reports alice's bullets that were still flying when she left.
		Method expl = Game.class.getDeclaredMethod("bullExpl", BulletExpl.class);
		expl.setAccessible(true);
		// Five hits of slot 0's bullet on slot 1 take all five of bob's lives. Carol is then the
		// only one alive and must be named winner at once.
		for (int i=0; i<5; i++) expl.invoke(b, new BulletExpl(0, 1));
		assertTrue(fb.ended);
		assertEquals("carol", fb.winner);
	}
	
	@Test void tankRules() {
		MyTank t = new MyTank(0, "me", 860, 0, 0, 2, 900, new Viewport());
		t.goForward(true);
		assertTrue(t.update());
		for (int i=0; i<10; i++) t.update();
		// From x 860 at 4 units a tick, the tank would pass 900 after 11 ticks. inside() clamps it
		// at 900-25 = 875.
		assertEquals(875, t.getX());
		t.stop();
		assertFalse(t.update());
		// The first shot unloads the tank, so the second gives null until load().
		assertNotNull(t.shoot());
		assertNull(t.shoot());
		t.load();
		assertFalse(t.hit());
		assertTrue(t.hit());
		assertFalse(t.hit());
		// A dead tank cannot shoot even when loaded.
		assertNull(t.shoot());
		Reloader r = new Reloader();
		r.reload();
		int ticks = 1;
		while ( !r.update() ) ticks++;
		// reload() sets 33 ticks, and update() turns true only on the 33rd call.
		assertEquals(33, ticks);
		// Afterwards the count is 0, and update() stays false.
		assertFalse(r.update());
	}
	
}
