package ro.dalvetec.ecss.component.editor;

import java.util.Map;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The editor base.
 */
public class EditorBase {
  /**
   * Show editor.
   */
  public void showEditor( AuthorEditorComponent editorComponent, LayoutContext renderingContext, Rectangle rectangle, int indexInarent) {
  }

  /**
   * Compute layout info.
   */
  public RendererLayoutInfo computeLayoutInfo(AuthorEditorComponent editorComponent, LayoutContext renderingContext, int indexInarent) {
    return null;
  }

  /**
   * Create context.
   */
  public AuthorInplaceContext createContext(ContainerNode containerNode, Map<String,Object> map, int value, LayoutContext layoutContext, Object value2) {
    return null;
  }
}
