package jta.client.game;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows the frames that the game loop draws off screen.
 */
public class GamePanel extends JPanel {
	
	public final Viewport viewport = new Viewport();
	private BufferedImage back, front;
	
	public GamePanel() {
		setPreferredSize( new Dimension(800, 600) );
		setBackground(Color.BLACK);
		setFocusable(true);
		setFocusTraversalKeysEnabled(false);
	}
	
	void render(Game game) {
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		if ( back == null || back.getWidth() != w || back.getHeight() != h ) back = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		synchronized(viewport) { viewport.setSize(w, h); }
		Graphics2D g = back.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, w, h);
		game.render(g);
		g.dispose();
		// Swapped under the lock that painting holds, so the shown frame is never drawn on.
		synchronized(this) { BufferedImage t = front; front = back; back = t; }
		repaint();
	}
	
	@Override protected synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (front != null) g.drawImage(front, 0, 0, null);
	}
	
}
