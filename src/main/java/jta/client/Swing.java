package jta.client;

import javax.swing.SwingUtilities;

public class Swing {
	
	/**
	 * Runs r on the Swing event thread: at once when already there, else later. It never waits.
	 */
	public static void safe(Runnable r) {
		if ( SwingUtilities.isEventDispatchThread() ) r.run();
		else SwingUtilities.invokeLater(r);
	}
	
}
