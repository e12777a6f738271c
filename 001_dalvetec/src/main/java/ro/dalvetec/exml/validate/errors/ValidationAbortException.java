package ro.dalvetec.exml.validate.errors;

/**
 *	Thrown to signal that it is safer to abort the parsing 
 * 
 *
 */
public class ValidationAbortException  extends RuntimeException{
	
	/**
	 * Unchecked, so it can leave report methods that declare no checked exceptions.
	 */
	public ValidationAbortException(String message)
	{
		
		super(message);
	}
}
