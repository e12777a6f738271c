package ro.dalvetec.exml.editor.db.completion;

import java.util.List;

import ro.dalvetec.exml.editor.db.CaretLineInfo;

/**
 * A preview that follows the caret and the scrolling of the Markdown text.
 */
public interface ScrollSynchronizer {

  /**
   * Turns following the text on or off.
   *
   * @param enabled <code>true</code> to follow the text.
   */
  void setScrollSyncEnabled(boolean enabled);

  /**
   * Shows in the preview the place of the text caret.
   *
   * @param list The lines and texts around the text caret.
   * @param lineNumber The line of the text caret.
   */
  void updateFromList(List<CaretLineInfo> list, int lineNumber);

  /**
   * Scrolls the preview to the place of a text offset.
   *
   * @param textOffset The offset in the text.
   */
  void syncToOffset(int textOffset);
}
