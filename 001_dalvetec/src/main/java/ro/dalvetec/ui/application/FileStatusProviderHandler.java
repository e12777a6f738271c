package ro.dalvetec.ui.application;

/**
 * Tells whether the file shown by a component may be changed.
 */
public interface FileStatusProviderHandler {

  /**
   * @return <code>true</code> if the file may not be changed; <code>false</code> by default.
   */
  default boolean isReadOnlyMode() {
    return false;
  }
}
