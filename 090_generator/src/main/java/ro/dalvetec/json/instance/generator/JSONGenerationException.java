package ro.dalvetec.json.instance.generator;

/**
 * Exception thrown by the {@link JsonInstanceGenerator}.
 */
public class JSONGenerationException extends Exception {
	
	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -7632877074907738814L;

	/**
	 * Constructs a new JSONGenerationException with the specified detail message and cause.
	 * 
	 * <p>
	 * Note that the detail message associated with {@code cause} is not automatically incorporated into this exception's
	 * detail message.
	 * </p>
	 * 
	 * @param message the detail message (which is saved for later retrieval by the {@link #getMessage()} method).
	 * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
	 *            value is permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public JSONGenerationException(String message, Throwable cause) {
		// Every failure in loading or generating is funnelled into this one checked type, so
		// callers catch a single exception and read the underlying error from the cause.
		super(message, cause);
	}
	
}
