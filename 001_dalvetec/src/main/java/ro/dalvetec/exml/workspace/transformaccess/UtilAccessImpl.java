package ro.dalvetec.exml.workspace.transformaccess;

import java.net.URL;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The util access of the plugin workspace: the image and binary resource checks of
 * {@link ro.dalvetec.exml.workspace.impl.util.UtilAccessImpl}, and the expansion of the editor
 * variables against a document.
 */
public class UtilAccessImpl extends ro.dalvetec.exml.workspace.impl.util.UtilAccessImpl {
  /**
   * Expand editor variables.
   * @param urlStr The text with editor variables.
   * @param contextURL The document the variables refer to, may be <code>null</code>.
   * @return The text with the variables expanded.
   */
  public String expandEditorVariables(String urlStr, URL contextURL) {
    return EditorVariables.expandEditorVariables(urlStr, contextURL != null ? contextURL.toExternalForm() : null);
  }
}
