package galvania;

/**
 * Connection settings: port, timeouts in milliseconds (0 waits without end), UDP buffer size
 * and the signs that open every client request and server answer.
 */
public class Settings {
	//<editor-fold defaultstate="collapsed" desc="Fields">
	public final int port;
	public final int connectTimeout;
	public final int tcpTimeout;
	public final int udpTimeout;
	public final int udpBuffsize;
	private final String clientSign;
	private final String serverSign;
	//</editor-fold>

	public Settings(int port, int connectTimeout, int tcpTimeout, int udpTimeout, int udpBuffsize,
	 String clientSign, String serverSign) {
		this.port = port;
		this.connectTimeout = connectTimeout;
		this.tcpTimeout = tcpTimeout;
		this.udpTimeout = udpTimeout;
		this.udpBuffsize = udpBuffsize;
		this.clientSign = clientSign;
		this.serverSign = serverSign;
	}

	//<editor-fold defaultstate="collapsed" desc="defaults">
	/**
	 * @return the settings used when none are given.
	 */
	public static Settings defaults() {
		return new Settings(4000, 5000, 5000, 5000, 1024, "GALVANIA-C ", "GALVANIA-S ");
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="clientSign">
	/**
	 * @return the sign that opens every client request.
	 */
	public String clientSign() {
		return clientSign;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="serverSign">
	/**
	 * @return the sign that opens every server answer.
	 */
	public String serverSign() {
		return serverSign;
	}
	//</editor-fold>
}
