package ro.dalvetec.outline;

/**
 * Implemented by types that report a number through getCount.
 */
public interface Countable {
  /**
   * Getter for count
   * 
   * @return the count
   */
	public int getCount();
}
