package ro.dalvetec.ecss.dita.map.checker;

/**
 * An exception which can be mapped to an error/warning/info message in order to show it
 * in an error list.
 */
public class LinkCheckException extends Exception {
	/**
	 * Error key.
	 */
	private final String errorKey;

	/**
	 * Constructor.
	 *
	 * @param message Exception message.
	 * @param errorKey Error key.
	 */
	public LinkCheckException(String message, String errorKey) {
		super(message);
		// The key is kept apart from the message and is used to find the list message. It is not
		// checked and may be null.
		this.errorKey = errorKey;
	}

	/**
	 * @return Error key.
	 */
	public String getErrorKey() {
		return errorKey;
	}
}
