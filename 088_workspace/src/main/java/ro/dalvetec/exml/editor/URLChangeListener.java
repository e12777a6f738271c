package ro.dalvetec.exml.editor;

/**
 * The urlchange listener.
 */
public class URLChangeListener {

  /**
   * Creates the urlchange listener.
   */
  public URLChangeListener(EditorWorkspace workspaceAccess) {
  }
}
