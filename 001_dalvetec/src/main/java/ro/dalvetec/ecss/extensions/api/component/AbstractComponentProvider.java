package ro.dalvetec.ecss.extensions.api.component;

import java.awt.Frame;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.workspace.impl.editors.EditorManager;

/**
 * The abstract component provider.
 */
public class AbstractComponentProvider {
  /**
   * Create editor.
   */
  public EditorPageHost createEditor( EditorManager editorManager, Frame frame, String[] pages, String initialPage, String mimeType) throws AuthorComponentException {
    return null;
  }
}
