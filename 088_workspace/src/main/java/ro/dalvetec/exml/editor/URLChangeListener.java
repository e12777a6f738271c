package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The urlchange listener.
 */
public class URLChangeListener {

  /**
   * Creates the urlchange listener.
   */
  public URLChangeListener(EditorWorkspace workspaceAccess) {
  }

  /**
   * Called when the url changed.
   */
  protected void urlChanged(URL refreshed) {
  }
}
