/*
 * Lists one white label per player name in a top-aligned column. The whole list is rebuilt on the
 * Swing event thread at each update.
 */
package jta.client;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jta.messages.MatchInfo;

/**
 * The names of the players in the match.
 */
public class ListPanel extends JPanel {
	
	public ListPanel() {
		setOpaque(false);
		setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );
		setBorder( BorderFactory.createEmptyBorder(10,20,10,10) );
	}
	
	private void show(final String[] names) {
		Swing.safe( new Runnable() {
			public void run() {
				// Old labels are dropped first, so each call shows exactly the given names. The
				// glue at the end keeps the labels at the top. Revalidate and repaint are needed
				// because the children changed after layout.
				removeAll();
				for (String n: names) {
					JLabel l = new JLabel(n);
					l.setForeground(Color.WHITE);
					add(l);
				}
				add( Box.createVerticalGlue() );
				revalidate();
				repaint();
			}
		} );
	}
	
	public void reset() { show(new String[0]); }
	
	public void setPlayers(MatchInfo info) { show(info.players); }
	
}
