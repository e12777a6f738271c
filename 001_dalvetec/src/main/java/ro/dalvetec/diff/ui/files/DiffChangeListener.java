package ro.dalvetec.diff.ui.files;

/**
 * Receives only the new DiffMarkerState on each change.
 */
public interface DiffChangeListener {
  
  /**
   * Notification that the state has changed. 
   * 
   * @param  newState the new state.
   */
  public void onChange(DiffMarkerState newState);
  
}
