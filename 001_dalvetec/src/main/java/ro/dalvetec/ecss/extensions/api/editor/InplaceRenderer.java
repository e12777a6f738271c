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

  /**
   * Shows the value of the context again, after it changed outside the editor. A renderer that
   * reads the context each time it renders keeps nothing to refresh.
   *
   * @param context The context.
   */
  default void refresh(AuthorInplaceContext context) {
  }

  /**
   * Inserts text at the caret of the renderer's text, as a drop or a paste does.
   *
   * @param content The text.
   * @return <code>true</code> if it was inserted; a renderer without text takes none.
   */
  default boolean insertContent(String content) {
    return false;
  }
}
