/*
 * Saves a selection's interval and direction so it can be restored after edits. Callers capture
 * first, then swap in recomputed offsets with setInterval, then restore.
 */
package ro.dalvetec.ecss.component.codeblock;

import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;

class SelectionState{
  
  private ContentInterval selection;
  private boolean reversed;

  public void setInterval(ContentInterval rangeInterval) {
    this.selection = rangeInterval;
  }

  public void restoreSelection(AuthorEditorAccess editorAccess2) {
    if(reversed) {
      editorAccess2.getAuthorSelectionModel().setSelection(selection.getEndOffset(), selection.getStartOffset());
    }else {
      editorAccess2.getAuthorSelectionModel().setSelection(selection.getStartOffset(), selection.getEndOffset());
    }
  }

  public static SelectionState capture(AuthorEditorAccess editorAccess2) {
    SelectionState state = new SelectionState();
    state.selection = editorAccess2.getAuthorSelectionModel().getSelectionInterval();
    // Reversed means a non-empty selection whose caret is at its start, so restoring puts the
    // caret back there; an empty selection is never reversed.
    state.reversed = state.selection.getLength() != 0 && editorAccess2.getCaretOffset() == state.selection.getStartOffset();
    return state;
  }
}
