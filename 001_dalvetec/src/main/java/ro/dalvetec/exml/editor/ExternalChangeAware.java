package ro.dalvetec.exml.editor;

/**
 * The external change aware.
 */
public interface ExternalChangeAware {

  /**
   * Checks the for change.
   */
  void checkForChange();
}
