package ro.dalvetec.basic.io;

import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Reader;

/**
 * A simple class to eliminate exception grabbing when closing all sorts of closable objects.
 * 
 */
public class QuietClosable {
	/**
	 * Constructor is private since this is a utility class.
	 */
	private QuietClosable() {
	}

	/**
	 * Get quiet {@link InputStream} from a normal one.
	 * Quite readers have their {@link Reader#close()} method wrapped by a try-catch block.
	 * @param in      InputStream to wrap with the quiet one. 
	 * @return InputStream with a {@link InputStream#close()} method that has no
	 * 			                    exceptions at all and hides errors.
	 */
	public static InputStream from(InputStream in) {
		// A null argument yields null rather than a wrapper, so callers must still check before
		// use.
		InputStream quietStream = null;
		if (in != null) {
			quietStream = new FilterInputStream(in) {
				// Any Throwable from closing the wrapped stream is swallowed, including runtime
				// errors, so close never reports a failure.
				public void close() throws IOException {
					try {
						super.close();
					} catch (Throwable e) {
						//Close Quietly
					}
				}
			};
		}
		
		return quietStream;
	}
	
	/**
	 * Get quiet {@link Reader} from a normal one.
	 * Quite readers have their {@link Reader#close()} method wrapped by a try-catch block.
	 * @param in      Reader to wrap with the quiet one. 
	 * @return Reader with a {@link Reader#close()} method that has no
	 * 			                    exceptions at all and hides errors.
	 */
	public static Reader from(Reader in) {
		// Same contract as the stream variant: null in gives null out, and close errors are
		// dropped.
		Reader quietReader = null;
		if (in != null) {
			quietReader = new FilterReader(in) {
				public void close() throws IOException {
					try {
						super.close();
					} catch (Throwable e) {
						//Close Quietly
					}
				}
			};
		}
		
		return quietReader;
	}
	
	/**
	 * Get quiet {@link ObjectInputStream} from a normal one.
	 * Quite streams have their {@link ObjectInputStream#close()} method wrapped by a try-catch block.
	 * @param in      InputStream to wrap with the quiet one. 
	 * @return ObjectInputStream with a {@link InputStream#close()} method that has no
	 * 			                    exceptions at all and hides errors.
	 * @throws IOException If the stream header cannot be read.
	 */
	public static ObjectInputStream newObjectInputStream(InputStream in) throws IOException {
		ObjectInputStream quietStream = null;
		if (in != null) {
			// The ObjectInputStream constructor reads the stream header here, so an IOException
			// can still escape before any quiet close exists.
			quietStream = new ObjectInputStream(in) {
				public void close() throws IOException {
					try {
						super.close();
					} catch (Throwable e) {
						//Close Quietly
					}
				}
			};
		}
		
		return quietStream;
	}
}
