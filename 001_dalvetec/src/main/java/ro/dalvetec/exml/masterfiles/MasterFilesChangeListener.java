package ro.dalvetec.exml.masterfiles;

/**
 * Listener for master files change events.<br>
 *   - a new list of master files is available for an URL.<br>
 *   - the dependencies graph should be recomputed<br>
 */
public interface MasterFilesChangeListener {
  /**
   * Notifies the listener for a change event
   */
  public void onChange();
}
