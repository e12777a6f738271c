package ro.dalvetec.basic.util;

/**
 * If a method is referenced to be implemented in the core framework,
 * but it is not implemented in the product, then it should throw an
 * {@link NotImplementedMethodException}. 
 *
 */
public class NotImplementedMethodException extends RuntimeException {

	/**
	 * Constructor
	 * @param message The message.
	 */
	public NotImplementedMethodException(String message) {
		// Thrown for a feature that the core framework declares but this product does not support.
		super(message);
	}

}
