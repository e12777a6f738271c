package ro.dalvetec.exml.editor;

/**
 * Gives access to the caret position.
 */
public interface CaretPositioner {
  
  /**
   * @param position Anchor.
   * @param isSelect Select ou just set the caret to position passed.
   */
  void setCaretPosition(Anchor position, boolean isSelect);

  /**
   * @param position Set position.
   */
  default void setCaretPosition(Anchor position) {
    // Moves the caret without selecting, the same as passing false.
    setCaretPosition(position, false);
  }

  /**
   * @return Offset from start.
   */
  int getCaretOffset();

  /**
   * @return Anchor
   */
  Anchor getCaretPosition();

}
