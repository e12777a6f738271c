package ro.dalvetec.exml;

/**
 * Interface for view state listener.
 */
public interface ViewStateListener {

  /**
   * Returns whether view is active or not.
   *
   * @return <code>true</code> if active.
   */
  public boolean isActive();

	/**
   * Reset the view to the original state.
   */
  public void reset();
}
