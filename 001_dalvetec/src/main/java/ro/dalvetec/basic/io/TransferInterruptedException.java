package ro.dalvetec.basic.io;

import java.io.IOException;

/**
 * Exception thrown when the user cancels during a possible long FS transfer.
 * 
 */
public class TransferInterruptedException extends IOException {

  /**
	 * Default constructor.
	 */
	public TransferInterruptedException() {
		// Subclasses IOException so it passes through ordinary IO error handling while still being
		// distinguishable as a cancellation.
		super("Transfer interrupted by user.");
	}

	/**
	 * Constructor.
	 * 
	 * @param message Message.
	 */
	public TransferInterruptedException(String message) {
		super(message);
	}

}
