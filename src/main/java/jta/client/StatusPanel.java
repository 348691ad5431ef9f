/*
 * Shows a single status line over the menu background. Reports are white and errors red, and each
 * change runs on the Swing event thread.
 */
package jta.client;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jta.messages.MatchInfo;

/**
 * One status line over the presentation background.
 */
public class StatusPanel extends JPanel {
	
	/**
	 * A single space gives the label a text height before the first report, so the layout does not
	 * jump.
	 */
	private final JLabel lbl = new JLabel(" ");
	
	public StatusPanel() {
		setOpaque(false);
		add(lbl);
	}
	
	private void show(final String s, final Color c) {
		Swing.safe( new Runnable() {
			public void run() { lbl.setForeground(c); lbl.setText(s); }
		} );
	}
	
	public void report(String s) { show(s, Color.WHITE); }
	
	public void report(MatchInfo info) {
		// Example: 3 players, 8 slots and map size 1 give "Players 3/8  -  Map size 1".
		report("Players "+info.players.length+"/"+info.slots+"  -  Map size "+info.mapsize);
	}
	
	public void reportErr(String s) { show(s, Color.RED); }
	
}
