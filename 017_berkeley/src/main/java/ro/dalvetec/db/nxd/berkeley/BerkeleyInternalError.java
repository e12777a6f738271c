package ro.dalvetec.db.nxd.berkeley;

/**
 * Thrown when the Berkeley XML DB environment panics and needs recovery.
 */
public class BerkeleyInternalError extends Error {
	/**
	 * The message.
	 */
	private static final String MESSAGE = "Berkeley XML DB has encountered an internal error.\nIt is advised to restart Oxygen before continuing working with Berkeley XML DB.";
	
	/**
	 * Constructs a new BerkeleyInternalError.
	 */
	public BerkeleyInternalError() {
		// A fixed message is used for every instance, so catch sites can rethrow its text directly
		// to the user.
		super(MESSAGE);
	}
}
