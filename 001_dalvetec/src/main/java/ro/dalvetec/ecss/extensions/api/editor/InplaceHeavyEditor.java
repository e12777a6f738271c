package ro.dalvetec.ecss.extensions.api.editor;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The inplace heavy editor.
 */
public interface InplaceHeavyEditor {
  /**
   * Gets the rendering info.
   */
  RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context);

  /**
   * Gets the editor component.
   */
  Object getEditorComponent(AuthorInplaceContext context, Rectangle rectangle);

  /**
   * Dispose.
   */
  void dispose();

  /**
   * Deactivate.
   */
  void deactivate();

  /**
   * Gets the description.
   */
  String getDescription();
}
