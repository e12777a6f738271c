package ro.dalvetec.ecss.extensions.api.editor;

import ro.dalvetec.ecss.extensions.api.CursorType;

/**
 * The inplace renderer.
 */
public interface InplaceRenderer {
  /**
   * Gets the description.
   */
  String getDescription();

  /**
   * Gets the renderer component.
   */
  Object getRendererComponent(AuthorInplaceContext context);

  /**
   * Gets the rendering info.
   */
  RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context);

  /**
   * Gets the tooltip text.
   */
  String getTooltipText(AuthorInplaceContext context, int x, int y);

  /**
   * Gets the cursor type.
   */
  CursorType getCursorType(AuthorInplaceContext context, int x, int y);

  /**
   * Gets the cursor type.
   */
  CursorType getCursorType(int x, int y);
}
