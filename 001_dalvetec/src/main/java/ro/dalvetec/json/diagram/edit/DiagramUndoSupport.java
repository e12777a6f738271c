/*
 * Feeds diagram edits into a Swing undo history. post runs each edit at once, then passes only
 * significant edits to a CompoundEditSupport, which forwards them to the registered listeners; the
 * constructor registers the private UndoManager2 as the first of these. beginUpdate and endUpdate
 * bracket several posts so that they are delivered as one group.
 */
package ro.dalvetec.json.diagram.edit;

import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import ro.dalvetec.document.CompoundEditSupport;
import ro.dalvetec.document.UndoManager2;
import ro.dalvetec.exml.options.Options;

/**
 * Accessor on undo manager.
 * 
 */
public class DiagramUndoSupport implements JSONSchemaUndoManager {

  /**
   * Edit support.
   */
  protected UndoableEditSupport editSupport = new CompoundEditSupport(this);

  private UndoManager2 undoManager = new UndoManager2() {
    @Override
    protected CompoundEdit createCompoundEdit(final UndoableEdit edit) {
      return new CompoundEdit();
    }

    // Returning false keeps any two posted edits from being merged into one undo step.
    @Override
    protected boolean canMerge(final UndoableEdit edit1, final UndoableEdit edit2) {
      return false;
    }
  };

  /**
   * Constructor.
   */
  public DiagramUndoSupport() {
    // The history length comes from the options store. Afterwards the manager is registered so
    // that it receives edits posted through editSupport.
    undoManager.setLimit(Options.getInstance().getIntegerProperty("undo.history.limit.v10.3"));
    addListener(undoManager);
  }

  /** {@inheritDoc} */
  @Override
  public void addListener(final UndoableEditListener listener) {
    editSupport.addUndoableEditListener(listener);
  }

  /**
   * Signal the beginning of an edit update process. See
   * {@link UndoableEditSupport#beginUpdate()}.
   * 
   * @see UndoableEditSupport#beginUpdate()
   */
  @Override
  public void beginUpdate() {
    editSupport.beginUpdate();
  }

  /**
   * Signal the end of an edit update process. See
   * {@link UndoableEditSupport#endUpdate()}.
   * 
   * @see UndoableEditSupport#endUpdate()
   */
  @Override
  public void endUpdate() {
    editSupport.endUpdate();
  }

  /** {@inheritDoc} */
  @Override
  public UndoManager2 getUndoManager() {
    return undoManager;
  }

  /** {@inheritDoc} */
  @Override
  public void post(final DiagramEdit edit) {
    // The edit runs before it is posted, so the JSON has already changed when listeners receive
    // it. An insignificant edit still runs but never enters the history.
    edit.perform();
    if (edit.isSignificant()) {
      editSupport.postEdit(edit);
    }
  }
}
