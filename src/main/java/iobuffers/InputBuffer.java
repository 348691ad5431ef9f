package iobuffers;

import java.io.ByteArrayInputStream;

/**
 * Stream over a byte array; reset() goes back to its start.
 */
public class InputBuffer extends ByteArrayInputStream {

	/**
	 * Reads the whole array.
	 */
	public InputBuffer(byte[] data) {
		super(data);
	}

	/**
	 * Reads what the buffer holds.
	 */
	public InputBuffer(OutputBuffer data) {
		super(data.buffer(), 0, data.size());
	}
}
