package ro.dalvetec.exml.editor.db.completion;

import java.util.List;

import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.exml.editor.db.CaretLineInfo;

/**
 * The Markdown text page as its actions and its preview see it: the text editor, and the
 * positions that the preview hands back to the text.
 */
public interface MarkdownHost {

  /**
   * @return The text editor of the Markdown source.
   */
  CCEditor getEditor();

  /**
   * Sets how the tags are shown in the preview. Tags are shown only by the Author components of a
   * preview; the HTML preview of the page (see {@link PreviewController}) has none, so the mode
   * leaves it as it is.
   *
   * @param mode The tags display mode.
   */
  default void setDisplayMode(int mode) {
    // No Author component to show tags in.
  }

  /**
   * Scrolls the text so that the given offset is shown.
   *
   * @param offset The offset in the text.
   */
  void syncScrollInEditor(int offset);

  /**
   * Places the caret of the text where the preview caret stands.
   *
   * @param carets The lines and texts around the preview caret.
   * @param offset The offset in the preview.
   */
  void syncCaretInEditor(List<CaretLineInfo> carets, int offset);

  /**
   * Scrolls the text to the same part of its height as the preview.
   *
   * @param percentage The scrolled part of the preview, from 0 to 1.
   */
  void syncScrollInEditorByPercentage(float percentage);

  /**
   * Asks for the caret of the preview to follow the caret of the text.
   */
  void syncCaretNeeded();

  /**
   * Asks for the preview to scroll with the text while it can not map positions yet.
   */
  void syncScrollWithoutBackmappingNeeded();

  /**
   * Shows or hides the caret of the text.
   *
   * @param visible <code>true</code> to show it.
   * @param blinkRate The blink rate, -1 to keep it.
   */
  void setCaretVisibleStateInEditor(boolean visible, int blinkRate);

  /**
   * @param caretPosition The caret offset in the text.
   * @param blockId The kind of block the caret stands in.
   * @return The line and the text around the caret, for a block of several lines.
   */
  CaretLineInfo getCaretMDAnchorWithMultipleLinesContent(int caretPosition, int blockId);
}
