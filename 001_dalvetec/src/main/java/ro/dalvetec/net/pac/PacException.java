/*
 * Checked exception for PAC failures, with an optional wrapped cause.
 */
package ro.dalvetec.net.pac;

public class PacException extends Exception 
{

	public PacException(String message, Exception cause)
	{
		super(message, cause);
	}

	public PacException(String message)
	{
		super(message);
	}

}
