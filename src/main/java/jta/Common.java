package jta;

import galvania.Settings;

/**
 * Settings shared by the game's client and server.
 */
public class Common {
	
	// Receive loops wait for events without end, so TCP and UDP have no timeout. The UDP buffer
	// holds a TanksStatus of every slot.
	public static Settings settings(int port) {
		return new Settings(port, 5000, 0, 0, 4096, "jta-client ", "jta-server ");
	}
	
}
