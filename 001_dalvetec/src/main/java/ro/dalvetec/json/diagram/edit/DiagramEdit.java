package ro.dalvetec.json.diagram.edit;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.json.diagram.DiagramChangeListener;

/**
 * Represents a edit operation in the diagram.
 * 
 */
public abstract class DiagramEdit extends AbstractUndoableEdit {

  /**
   * Translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Change context.
   */
  protected final DiagramChangeListener context;

  /**
   * Constructor.
   * 
   * @param context Change context.
   */
  protected DiagramEdit(final DiagramChangeListener context) {
    super();
    this.context = context;
  }

  /**
   * Performs edit.
   */
  public final void perform() {
    // No state check happens here. Only undo and redo go through AbstractUndoableEdit's canUndo
    // and canRedo checks.
    apply();
  }

  /**
   * Changes JSON application.
   */
  protected abstract void apply();

  /**
   * Reverts edit.
   */
  protected abstract void revert();

  /**
   * Reapplies edit.
   * 
   * @exception CannotRedoException if <code>canRedo()</code> returns
   * <code>false</code>
   */
  @Override
  public final void redo() throws CannotRedoException {
    // super.redo checks canRedo and updates the state first, so apply is never run on an edit that
    // cannot be redone.
    super.redo();
    perform();
  }

  /**
   * Rollback edit.
   * 
   * @exception CannotUndoException if <code>canUndo()</code> returns
   * <code>false</code>
   */
  @Override
  public final void undo() throws CannotUndoException {
    // super.undo checks canUndo first. Edits whose apply and revert are the same swap depend on
    // undo and redo strictly alternating.
    super.undo();
    revert();
  }

  /** {@inheritDoc} */
  @Override
  public abstract String getPresentationName();
}
