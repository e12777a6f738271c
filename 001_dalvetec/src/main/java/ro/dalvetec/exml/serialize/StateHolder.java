package ro.dalvetec.exml.serialize;

/**
 * Interface implemented by classes that could hold state
 *
 */
public interface StateHolder {

  /**
   * Returns the current state object
   * 
   * @return The state object to the caller
   */
  public OutputState getState();
}
