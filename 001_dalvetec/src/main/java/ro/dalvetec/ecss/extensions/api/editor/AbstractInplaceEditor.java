package ro.dalvetec.ecss.extensions.api.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The base of the in-place editors of the Author view: it keeps the editing listeners and tells
 * them of the editing; subclasses give the component and its value.
 */
public abstract class AbstractInplaceEditor implements InplaceEditor {
  /** The listeners told of the editing. */
  private final List<InplaceEditingListener> listeners = new CopyOnWriteArrayList<InplaceEditingListener>();

  /**
   * @param listener Told of the editing from now on.
   */
  public void addEditingListener(InplaceEditingListener listener) {
    listeners.add(listener);
  }

  /**
   * Tells the listeners to commit a value, the editing going on.
   *
   * @param editingEvent The value.
   */
  public void fireCommitValue(EditingEvent editingEvent) {
    for (InplaceEditingListener listener : listeners) {
      listener.commitValue(editingEvent);
    }
  }

  /**
   * Tells the listeners that the editing ended without a change.
   */
  public void fireEditingCanceled() {
    for (InplaceEditingListener listener : listeners) {
      listener.editingCanceled();
    }
  }

  /**
   * Tells the listeners that the editing ended with a value.
   *
   * @param editingEvent The value.
   */
  public void fireEditingStopped(EditingEvent editingEvent) {
    for (InplaceEditingListener listener : listeners) {
      listener.editingStopped(editingEvent);
    }
  }

  /**
   * Tells the listeners that the value was edited.
   */
  public void fireEditingOccured() {
    for (InplaceEditingListener listener : listeners) {
      listener.editingOccured();
    }
  }

  /**
   * Tells the listeners that the user asked for the next editing place.
   */
  public void fireNextEditLocationRequested() {
    for (InplaceEditingListener listener : listeners) {
      listener.nextEditLocationRequested();
    }
  }

  /**
   * Tells the listeners that the user asked for the previous editing place.
   */
  public void firePreviousEditLocationRequested() {
    for (InplaceEditingListener listener : listeners) {
      listener.previousEditLocationRequested();
    }
  }

  /**
   * @param context The editing context.
   * @param bounds The bounds of the editor in the view.
   * @param point The point where the editing started, or <code>null</code>.
   * @return The component that edits the value.
   */
  public abstract Object getEditorComponent(AuthorInplaceContext context, Rectangle bounds, Point point);

  /**
   * @return The edited value.
   */
  public abstract Object getValue();

  /**
   * Ends the editing, committing the value.
   */
  public abstract void stopEditing();

  /**
   * Commits the value, the editing going on.
   */
  public abstract void commitValue();

  /**
   * @return The rectangle of the editor to scroll into view when it gets the focus, or
   * <code>null</code>.
   */
  public abstract Rectangle getScrollRectangle();

  /**
   * Gives the focus to the editor.
   */
  public abstract void requestFocus();

  /**
   * Ends the editing without a change.
   */
  public abstract void cancelEditing();
}
