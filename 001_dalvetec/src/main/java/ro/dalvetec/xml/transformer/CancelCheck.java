package ro.dalvetec.xml.transformer;

/**
 * Object that is asked if the current transformation should be cancelled.
 */

public interface CancelCheck {
	
	/**
	 * Returns true once the current transformation should stop.
	 */
	public boolean isCancelled();

}
