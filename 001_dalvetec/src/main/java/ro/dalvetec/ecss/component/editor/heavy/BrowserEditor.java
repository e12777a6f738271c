package ro.dalvetec.ecss.component.editor.heavy;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceHeavyEditor;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The browser editor.
 */
public class BrowserEditor implements InplaceHeavyEditor {
  /**
   * Gets the rendering info.
   */
  public RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context) {
    return null;
  }

  /**
   * Gets the editor component.
   */
  public Object getEditorComponent(AuthorInplaceContext context, Rectangle rectangle) {
    return null;
  }

  /**
   * Dispose.
   */
  public void dispose() {
  }

  /**
   * Deactivate.
   */
  public void deactivate() {
  }

  /**
   * Gets the description.
   */
  public String getDescription() {
    return null;
  }
}
