package ro.dalvetec.ecss.component.editor;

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
}
