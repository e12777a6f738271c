package ro.dalvetec.ui.application;

import java.awt.Point;

/**
 * A text component of an editor, as a source of drag and drop.
 */
public interface EditorTextComponent {

  /**
   * @return The caret position.
   */
  int getCaretPosition();

  /**
   * Requests the focus.
   */
  void requestFocus();

  /**
   * @param point A point in the component.
   * @return The offset in the document closest to the point.
   */
  int viewToModel(Point point);

  /**
   * @param position The new caret position.
   */
  void setCaretPosition(int position);
}
