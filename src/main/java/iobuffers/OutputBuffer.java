package iobuffers;

import java.io.ByteArrayOutputStream;

/**
 * Growable byte buffer stream.
 */
public class OutputBuffer extends ByteArrayOutputStream {

	//<editor-fold defaultstate="collapsed" desc="buffer">
	/**
	 * @return the backing array; only its first size() bytes are written.
	 */
	public byte[] buffer() {
		return buf;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="writeShort">
	/**
	 * Writes the low two bytes of v, high byte first.
	 */
	public void writeShort(int v) {
		write(v >>> 8);
		write(v);
	}
	//</editor-fold>
}
