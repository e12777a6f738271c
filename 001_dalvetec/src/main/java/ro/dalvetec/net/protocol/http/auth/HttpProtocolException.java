package ro.dalvetec.net.protocol.http.auth;

/**
 * A generic checked HTTP protocol exception.
 */
public class HttpProtocolException extends Exception {

	/**
	 * Creates an instance with no nested exception.
	 * 
	 * @param message The detail message.
	 */
	public HttpProtocolException(String message) {
		// Without a cause, getCause() returns null for this exception.
		super(message);
	}

	/**
	 * Creates an instance with a nested exception.
	 * 
	 * @param message The detail message.
	 * @param cause The nested exception. 
	 */
	public HttpProtocolException(String message, Throwable cause) {
		// The cause is kept so callers can reach the underlying failure through getCause().
		super(message, cause);
	}
}
