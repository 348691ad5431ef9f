/*
 * Callback that appends request data after the INFO or JOIN header.
 */
package galvania.client;

import java.io.DataOutputStream;
import java.io.IOException;

public interface InfoWriter {
	public abstract void writeInfo(DataOutputStream out) throws IOException;
}
