package ro.dalvetec.ecss.document;

import java.util.List;
import ro.dalvetec.ecss.component.editor.AuthorEditorComponent;
import ro.dalvetec.ecss.extensions.api.SelectionInterpretationMode;

/**
 * The caret listener2.
 */
public interface CaretListener2 {
  /**
   * Caret reposition.
   */
  void caretReposition(int offset, boolean makeFirstVisible);

  /**
   * Make selection.
   */
  void makeSelection(int[] interval, boolean makeFirstVisible);

  /**
   * Edit in place.
   */
  boolean editInPlace(AuthorEditorComponent editorComponent);

  /**
   * Sets the scroll caret to visible.
   */
  void setScrollCaretToVisible(boolean scrollVisible);

  /**
   * Make selection.
   */
  void makeSelection(List<int[]> selectionIntervals, int caretPosition, SelectionInterpretationMode selectionInterpretation);
}
