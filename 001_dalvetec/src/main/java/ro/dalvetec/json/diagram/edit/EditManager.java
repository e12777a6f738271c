package ro.dalvetec.json.diagram.edit;

import javax.swing.event.UndoableEditListener;

import ro.dalvetec.document.UndoManager2;

/**
 * Provides undo support for JSON editing.
 * 
 * 
 */
public interface EditManager {

  /**
   * @return Current undo manager or <code>null</code>.
   */
  public UndoManager2 getUndoManager();

  /**
   * Adds a listener.
   * 
   * @param listener Listener.
   */
  public void addListener(UndoableEditListener listener);

  /**
   * Posts the specified edit.
   * 
   * @param edit Event.
   */
  public void post(DiagramEdit edit);

  /**
   * Signal the beginning of an edit update process. See
   * {@link javax.swing.undo.UndoableEditSupport#beginUpdate()}.
   * 
   * @see javax.swing.undo.UndoableEditSupport#beginUpdate()
   */
  public void beginUpdate();

  /**
   * Signal the end of an edit update process. See
   * {@link javax.swing.undo.UndoableEditSupport#endUpdate()}.
   * 
   * @see javax.swing.undo.UndoableEditSupport#endUpdate()
   */
  public void endUpdate();
}
