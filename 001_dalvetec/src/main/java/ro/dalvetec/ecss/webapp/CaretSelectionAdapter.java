package ro.dalvetec.ecss.webapp;

import java.util.List;
import java.util.stream.Collectors;

import ro.dalvetec.ecss.component.editor.AuthorEditorComponent;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.SelectionInterpretationMode;
import ro.dalvetec.ecss.document.CaretListener2;

/**
 * Webapp implementation of {@link CaretListener2}, delegating caret positioning
 * and selection operations to the {@link AuthorSelectionAndCaretModel}.
 */
public class CaretSelectionAdapter implements CaretListener2 {

  /**
   * The underlying webapp model where the caret and selection operations are delegated.
   */
  private final AuthorSelectionAndCaretModel selectionModel;

  /**
   * Constructor.
   * 
   * @param selectionModel The model to delegate to.
   */
  public CaretSelectionAdapter(AuthorSelectionAndCaretModel selectionModel) {
    this.selectionModel = selectionModel;
  }
  
  /**
   * @see ro.dalvetec.ecss.document.CaretListener2#caretReposition(int, boolean)
   */
  @Override
  public void caretReposition(int offset, boolean makeFirstVisible) {
    // makeFirstVisible is ignored; only the caret moves.
    this.selectionModel.moveTo(offset);
  }

  /**
   * @see ro.dalvetec.ecss.document.CaretListener2#makeSelection(int[], boolean)
   */
  @Override
  public void makeSelection(int[] interval, boolean makeFirstVisible) {
    // Anchors at interval[0], then extends to interval[1] with the selection flag, so the interval
    // must hold at least two offsets and the order of these two calls matters.
    this.selectionModel.moveTo(interval[0]);
    this.selectionModel.moveTo(interval[1], true);
  }
  
  /**
   * @see ro.dalvetec.ecss.document.CaretListener2#editInPlace(ro.dalvetec.ecss.component.editor.AuthorEditorComponent)
   */
  @Override
  public boolean editInPlace(AuthorEditorComponent editorComponent) {
    // In-place editing is not available here; every call fails with UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }
  
  /**
   * @see ro.dalvetec.ecss.document.CaretListener2#setScrollCaretToVisible(boolean)
   */
  @Override
  public void setScrollCaretToVisible(boolean scrollVisible) {
    // Nothing to do.
  }
  
  /**
   * @see ro.dalvetec.ecss.document.CaretListener2#makeSelection(java.util.List, int, SelectionInterpretationMode)
   */
  @Override
  public void makeSelection(List<int[]> selectionIntervals, int caretPosition, SelectionInterpretationMode selectionInterpretation) {
    List<ContentInterval> contentIntervals = selectionIntervals.stream()
        .map(interval -> new ContentInterval(interval[0], interval[1]))
        .collect(Collectors.toList());
    // The selectionInterpretation argument is not used; each int[] must hold at least a start and
    // an end offset.
    this.selectionModel.setSelectionIntervals(contentIntervals, false);
    // An empty interval at the caret position is added after the intervals are set, so the
    // replacing call does not drop it.
    this.selectionModel.addSelection(caretPosition, caretPosition);
  }
}
