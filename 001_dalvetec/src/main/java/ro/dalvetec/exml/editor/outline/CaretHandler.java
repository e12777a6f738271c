package ro.dalvetec.exml.editor.outline;

/**
 * Moves the caret of the editor where an operation of the outline left the text.
 */
public interface CaretHandler {
  /**
   * @param offset The new caret offset.
   */
  void setCaretPosition(int offset);
}
