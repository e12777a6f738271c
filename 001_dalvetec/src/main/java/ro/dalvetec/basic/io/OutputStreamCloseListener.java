package ro.dalvetec.basic.io;

import java.io.IOException;

/**
 * Single callback whose method may throw IOException.
 */
public interface OutputStreamCloseListener {
	/**
	 * Called when the output stream is closed.
	 */
	public void onOutputStreamClose() throws IOException;
}
