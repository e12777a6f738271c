package ro.dalvetec.document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.CompoundEditListener;

/**
 * An UndoableEditSupport specific for "compound" operation.
 */
public class CompoundEditSupport extends UndoableEditSupport {

  /**
   * The logger
   */
  private static final Logger logger = LoggerFactory.getLogger(CompoundEditSupport.class.getName());

  /**
   * Holds the compound edit listeners.
   */
  private final List<CompoundEditListener> compoundEditListeners = new ArrayList<CompoundEditListener>();

  /** Current edit context */
  private EditContext editContext;

  /**
   * Constructor
   */
  public CompoundEditSupport() {
    this(null);
  }

  /**
   * Constructor taking whom to fire changes with.
   * 
   * @param realSource Whom to fire changes with as source.
   */
  public CompoundEditSupport(Object realSource) {
    super(realSource);
  }

  /* (non-Javadoc)
   * @see javax.swing.undo.UndoableEditSupport#endUpdate()
   */
  @Override
  public synchronized void endUpdate() {
    // The level is clamped to zero so an unbalanced endUpdate does not leave it negative, and the
    // next begin call again starts at the outermost level. The exception is created only to log
    // the caller's stack.
    updateLevel--;
    if (updateLevel < 0) {
      updateLevel = 0;
      logger.warn("Update was fired more times than BeginUpdate.", new Exception());
    }
    // Only the outermost end posts anything. A group holding one edit posts that edit alone, so
    // undo gets no wrapper around a single change. An empty group posts nothing.
    if (updateLevel == 0) {
      if (compoundEdit != null) {
        //Optimization
        UndoableEditGroup aux = (UndoableEditGroup) compoundEdit;
        int editCount = aux.getEdits().size();
        if (editCount == 1) {
          //There is only one added edit while we have opened a compound
          _postEdit(aux.getEdits().get(0));
        } else if (editCount > 1) {
          //End and post the compound edit
          compoundEdit.end();
          _postEdit(compoundEdit);
        }
        // The group is cleared in every case so the next outermost begin creates a fresh one.
        // Listeners hear compoundEditEnded even when nothing was posted.
        compoundEdit = null;
      }

      compoundEditListeners.forEach(CompoundEditListener::compoundEditEnded);
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.undo.UndoableEditSupport#createCompoundEdit()
   */
  @Override
  protected CompoundEdit createCompoundEdit() {
    // Groups opened by the base beginUpdate carry the edit context current at that moment, so
    // setEditContext has to come before beginUpdate to apply.
    return new UndoableEditGroup(editContext);
  }

  /**
   * Get the number of undo/redo grouped edits.
   * 
   * @return Current edit count.
   */
  public int getEditCount() {
    int count = 0;
    if (compoundEdit != null) {
      count = ((UndoableEditGroup) compoundEdit).getEdits().size();
    }
    return count;
  }

  /**
   * Clear the current undo/redo grouped edits.
   */
  public void clearEdits() {
    if (compoundEdit != null) {
      ((UndoableEditGroup) compoundEdit).getEdits().clear();
    }
  }

  /**
   * Begin a compound edit with respect to an UndoRedoOffset pair.
   * 
   * @param undoOffset Undo offset.
   * @param redoOffset Redo offset.
   */
  public void beginCompoundEdit(int undoOffset, int redoOffset) {
    // Offsets are recorded only at the outermost level. Nested calls only deepen the level, so the
    // outer pair is the one kept.
    if(updateLevel == 0) {
      compoundEdit = new UndoRedoOffsets(undoOffset, redoOffset);
      compoundEditListeners.forEach(CompoundEditListener::compoundEditStarted);
    }
    updateLevel++;
  }

  /**
   * Begin a compound edit with respect to an UndoRedoOffset pair and the selection for the Undo/Redo operations. 
   * 
   * @param undoOffset Undo offset.
   * @param undoRange Selection existing at the time of executing the action to be undone.
   * @param redoOffset Redo offset.
   * @param redoRange Selection resulted (after) running the action that can then be re-run again on redo.
   */
  public void beginCompoundEditWithPositions(int undoOffset, int[] undoRange, int redoOffset, int[] redoRange) {
    if(updateLevel == 0) {
      compoundEdit = new UndoRedoOffsets(undoOffset, undoRange, redoOffset, redoRange);
      compoundEditListeners.forEach(CompoundEditListener::compoundEditStarted);
    }
    updateLevel++;
  }

  @Override
  public synchronized void beginUpdate() {
    super.beginUpdate();
    // After super.beginUpdate increments the level, 1 means this call opened the outermost update,
    // so listeners hear compoundEditStarted once per group.
    if (updateLevel == 1) {
      // Only before the first fired compound edit
      compoundEditListeners.forEach(CompoundEditListener::compoundEditStarted);
    }
  }

  /**
   * Cancels the current compound edit by undoing the previous edits.
   */
  public void cancelCompoundEdit() {
    compoundEditListeners.forEach(CompoundEditListener::beforeCompoundEditCancelled);

    if (compoundEdit != null) {
      // The group is ended first because a CompoundEdit still in progress reports that it cannot
      // be undone.
      compoundEdit.end();

      if (compoundEdit.canUndo()) {
        compoundEdit.undo();
      }
    }

    // The recorded edits are dropped so the outermost endUpdate finds nothing from the cancelled
    // group to post.
    clearEdits();
    compoundEditListeners.forEach(CompoundEditListener::compoundEditCancelled);
  }

  /**
   * Add a compound edit listener.
   * 
   * @param listener compound edit listener to be added.
   */
  public void addCompoundEditListener(CompoundEditListener listener) {
    compoundEditListeners.add(listener);
  }

  /**
   * Remove a compound edit listener.
   * 
   * @param listener compound edit listener to be removed.
   */
  public void removeCompoundEditListener(CompoundEditListener listener) {
    compoundEditListeners.remove(listener);
  }

  /**
   * Sets the current edit context.
   * 
   * @param editContext The edit context.
   */
  public void setEditContext(EditContext editContext) {
    this.editContext = editContext;
  }
}
