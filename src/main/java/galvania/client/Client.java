package galvania.client;

import iobuffers.InputBuffer;
import iobuffers.OutputBuffer;

import galvania.Message;
import galvania.Settings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public final class Client {
	//<editor-fold defaultstate="collapsed" desc="Fields">
	// The classes that a message read from the server may hold; any other is refused before it is built.
	private static final ObjectInputFilter MESSAGES = ObjectInputFilter.Config.createFilter("jta.messages.*;java.lang.String;!*");
	public final Settings settings;
	private SocketAddress srvAddr;
	private Socket sock;
	private DataInputStream tcpIn;
	private OutputStream tcpOut;
	private OutputBuffer tcpBuff, udpBuff;
	private InputBuffer udpIn;
	private DatagramSocket dsock;
	private DatagramPacket dpackIn, dpackOut;
	private int id;
	//</editor-fold>

	public Client(String server) {
		this(server, null);
	}

	public Client(String server, Settings settings) {
		if (settings == null)
			settings = Settings.defaults();

		this.settings = settings;
		srvAddr = new InetSocketAddress(server, settings.port);
	}

	//<editor-fold defaultstate="collapsed" desc="getRemoteAddress">
	public SocketAddress getRemoteAddress() {
		return srvAddr;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="getLocalAddress">
	/**
	 * @throws IllegalStateException if client is not connected.
	 */
	public SocketAddress getLocalAddress() throws IllegalStateException {
		check();
		return sock.getLocalSocketAddress();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="getId">
	/**
	 * @throws IllegalStateException if client is not connected.
	 */
	public int getId() throws IllegalStateException {
		check();
		return id;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="disconnect">
	public void disconnect() {
		if (sock != null) {
			try {
				sock.close();
			} catch (IOException ex) {
			}

			dsock.close();
		}
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="isConnected">
	public boolean isConnected() {
		return sock != null && sock.isConnected() && !sock.isClosed();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="getInfo">
	public InputBuffer getInfo() throws IOException {
		return getInfo(null);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="getInfo(InfoWriter)">
	public InputBuffer getInfo(InfoWriter writer) throws IOException {
		Socket s = null;

		try {
			s = new Socket();
			s.setSoTimeout(settings.connectTimeout);
			s.connect(srvAddr);
			srvAddr = s.getRemoteSocketAddress();
			DataInputStream i = new DataInputStream(s.getInputStream());
			DataOutputStream o = new DataOutputStream(s.getOutputStream());

			o.writeUTF(settings.clientSign() + "INFO");

			if (writer != null)
				writer.writeInfo(o);
			String resp = i.readUTF();

			if (!resp.startsWith(settings.serverSign()))
				throw new IOException("Invalid server.");

			s.setSoTimeout(settings.tcpTimeout);
			resp = resp.substring(settings.serverSign().length());

			if (!resp.equals("INFO"))
				throw new IOException(resp);

			OutputBuffer info = new OutputBuffer();
			int b;

			while ((b = i.read()) != -1)
				info.write(b);

			try {
				s.close();
			} catch (IOException ex) {
			}

			return new InputBuffer(info);
		} catch (IOException ex) {
			if (s != null)
				try {
					s.close();
				} catch (IOException ex1) {
				}

			throw ex;
		}
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="getInfoMsg">
	public Message getInfoMsg() throws IOException, ClassNotFoundException {
		return getInfoMsg(null);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="getInfoMsg(Message)">
	public Message getInfoMsg(final Message infoReq) throws IOException, ClassNotFoundException {
		InputBuffer in = getInfo(new InfoWriter() {
			@Override
			public void writeInfo(DataOutputStream out) throws IOException {
				(new ObjectOutputStream(out)).writeObject(infoReq);
			}
		});

		return (Message) filter(new ObjectInputStream(in)).readObject();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="join">
	public void join() throws IOException {
		join(null);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="join(InfoWriter)">
	public void join(InfoWriter writer) throws IOException {
		Socket s = null;

		try {
			s = new Socket();
			s.setSoTimeout(settings.connectTimeout);
			s.connect(srvAddr);
			srvAddr = s.getRemoteSocketAddress();
			DataInputStream i = new DataInputStream(s.getInputStream());
			DataOutputStream o = new DataOutputStream(s.getOutputStream());

			o.writeUTF(settings.clientSign() + "JOIN");

			if (writer != null)
				writer.writeInfo(o);

			String resp = i.readUTF();

			if (!resp.startsWith(settings.serverSign()))
				throw new IOException("Invalid server.");

			s.setSoTimeout(settings.tcpTimeout);
			resp = resp.substring(settings.serverSign().length());

			if (!resp.equals("ACCEPT"))
				throw new IOException(resp);

			tcpBuff = new OutputBuffer();
			sock = s;
			tcpIn = i;
			tcpOut = sock.getOutputStream();
			sock.setTcpNoDelay(true);
			sock.setKeepAlive(true);

			byte[] buffer = new byte[settings.udpBuffsize];

			udpIn = new InputBuffer(buffer);
			udpBuff = new OutputBuffer();
			dsock = new DatagramSocket(sock.getLocalSocketAddress());
			dsock.connect(sock.getRemoteSocketAddress());
			dsock.setSoTimeout(settings.udpTimeout);
			dpackIn = new DatagramPacket(buffer, buffer.length);
			dpackOut = new DatagramPacket(new byte[0], 0);
			id = i.readUnsignedShort();
		} catch (IOException ex) {
			if (s != null)
				try {
					s.close();
				} catch (IOException ex1) {
				}

			throw ex;
		}
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="joinMsg">
	public void joinMsg() throws IOException {
		joinMsg(null);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="joinMsg(Message)">
	public void joinMsg(final Message joinReq) throws IOException {
		join(new InfoWriter() {
			@Override
			public void writeInfo(DataOutputStream out) throws IOException {
				(new ObjectOutputStream(out)).writeObject(joinReq);
			}
		});
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="setupUdp">
	public OutputBuffer setupUdp() throws IllegalStateException {
		check();
		udpBuff.reset();
		udpBuff.writeShort(id);
		return udpBuff;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="sendUdp">
	/**
	 * Sends UDP datagram
	 *
	 * @throws IOException           if UDP transmission error is occured.
	 * @throws IllegalStateException if client is not connected.
	 */
	public void sendUdp() throws IOException, IllegalStateException {
		check();
		dpackOut.setData(udpBuff.buffer(), 0, udpBuff.size());
		dsock.send(dpackOut);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="sendUdp(byte[])">
	/**
	 * Sends UDP datagram
	 *
	 * @param data - datagram content
	 * @throws IOException           if UDP transmission error is occured.
	 * @throws IllegalStateException if client is not connected.
	 */
	public void sendUdp(byte[] data) throws IOException, IllegalStateException {
		check();
		dpackOut.setData(data);
		dsock.send(dpackOut);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="sendUdp(byte[], int, int)">
	/**
	 * Sends UDP datagram
	 *
	 * @param data   - datagram content
	 * @param offset - offset in data
	 * @param length - length of the datagram
	 * @throws IOException           if UDP transmission error is occured.
	 * @throws IllegalStateException if client is not connected.
	 */
	public void sendUdp(byte[] data, int offset, int length) throws IOException, IllegalStateException {
		check();
		dpackOut.setData(data, offset, length);
		dsock.send(dpackOut);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="sendUdpMsg">
	/**
	 * Sends message to the server using UDP
	 *
	 * @param msg - message to send to the server
	 * @throws IOException           if UDP transmission error is occured.
	 * @throws IllegalStateException if client is not connected.
	 */
	public void sendUdpMsg(final Message msg) throws IOException, IllegalStateException {
		check();
		udpBuff.reset();
		udpBuff.writeShort(id);
		(new ObjectOutputStream(udpBuff)).writeObject(msg);
		dpackOut.setData(udpBuff.buffer(), 0, udpBuff.size());
		dsock.send(dpackOut);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="receiveUdp">
	public InputBuffer receiveUdp() throws IOException, IllegalStateException {
		check();
		dsock.receive(dpackIn);
		udpIn.reset();
		return udpIn;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="receiveUdpMsg">
	public Message receiveUdpMsg() throws IOException, IllegalStateException, ClassNotFoundException {
		check();
		dsock.receive(dpackIn);
		udpIn.reset();
		return (Message) filter(new ObjectInputStream(udpIn)).readObject();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="setupTcp">
	public OutputBuffer setupTcp() throws IllegalStateException {
		check();
		tcpBuff.reset();
		return tcpBuff;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="sendTcp">
	/**
	 * Sends data to the server using TCP
	 *
	 * @throws IOException           if TCP transmission error occurs.
	 * @throws IllegalStateException if client is not connected.
	 */
	public void sendTcp() throws IOException, IllegalStateException {
		check();
		tcpBuff.writeTo(tcpOut);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="sendTcp(byte[])">
	/**
	 * Sends data to the server using TCP
	 *
	 * @param data - data to send to the server
	 * @throws IOException           if TCP transmission error occurs.
	 * @throws IllegalStateException if client is not connected.
	 */
	public void sendTcp(byte[] data) throws IOException, IllegalStateException {
		check();
		tcpOut.write(data);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="sendTcp(byte[], int, int)">
	/**
	 * Sends data to the server using TCP
	 *
	 * @param data   - data to send to the server
	 * @param offset - offset in data
	 * @param length - length of data packet
	 * @throws IOException           if TCP transmission error occurs.
	 * @throws IllegalStateException if client is not connected.
	 */
	public void sendTcp(byte[] data, int offset, int length) throws IOException, IllegalStateException {
		check();
		tcpOut.write(data, offset, length);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="sendTcpMsg">
	/**
	 * Sends message to the server using TCP
	 *
	 * @param msg - message to send to the server
	 * @throws IOException           if TCP transmission error occurs.
	 * @throws IllegalStateException if client is not connected.
	 */
	public void sendTcpMsg(Message msg) throws IOException, IllegalStateException {
		check();
		tcpBuff.reset();
		(new ObjectOutputStream(tcpBuff)).writeObject(msg);
		tcpBuff.writeTo(tcpOut);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="receiveTcp">
	public DataInputStream receiveTcp() throws IOException, IllegalStateException {
		check();
		return tcpIn;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="receiveTcpMsg">
	public Message receiveTcpMsg() throws IOException, IllegalStateException, ClassNotFoundException {
		check();
		return (Message) filter(new ObjectInputStream(tcpIn)).readObject();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="filter">
	/**
	 * @return in, which now refuses any class but those of the messages.
	 */
	private static ObjectInputStream filter(ObjectInputStream in) {
		in.setObjectInputFilter(MESSAGES);
		return in;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="check">
	/**
	 * @throws IllegalStateException if client is not connected
	 */
	private void check() throws IllegalStateException {
		if (!isConnected())
			throw new IllegalStateException("Client not connected.");
	}
	//</editor-fold>
}
