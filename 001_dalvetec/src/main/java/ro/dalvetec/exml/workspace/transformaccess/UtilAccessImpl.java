package ro.dalvetec.exml.workspace.transformaccess;

import java.net.URL;

/**
 * The util access impl.
 */
public interface UtilAccessImpl {
  /**
   * Expand editor variables.
   * @param urlStr The url str.
   * @param contextURL The context url.
   * @return The expand editor variables.
   */
  String expandEditorVariables(String urlStr, URL contextURL);
}
