package ro.dalvetec.basic.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Avoid unnecessary allocations by providing access to the underlying byte array.
 * 
 */
public class SharedByteArrayOutputStream extends ByteArrayOutputStream {

  /**
   * Create a ByteArrayOutputStream the size
   * of which index be large enough to hold the output.
   */
	public SharedByteArrayOutputStream() {
		super();
	}

  /**
   * Create a ByteArrayOutputStream with the specified
   * initial buffer size.
   * @param size The initial size
   * @throws IllegalArgumentException   if size is negative
   */
	public SharedByteArrayOutputStream(int size) {
		super(size);
	}

	/**
	  * Get a ByteArrayInputStream that serves as an InputStream for the
	  * ByteArrayOutputStream data. This uses the new constructor of
	  * ByteArrayInputStream, so the data is *not* copied again. Calls
	  * to reset(), write() or write() while using this InputStream are
	  * bad news.
		*/
	public ByteArrayInputStream getInputStream() {
		// Shares buf without copying; later writes or reset change what this stream reads.
		return new ByteArrayInputStream(buf, 0, count);
	}

	/**
	 * Expose protected buf variable.
	 * @return Internal byte array
	 */
	public byte[] getByteArray() {
		// The array may be longer than the written data; only the first size() bytes are valid.
		return buf;
	}
}
