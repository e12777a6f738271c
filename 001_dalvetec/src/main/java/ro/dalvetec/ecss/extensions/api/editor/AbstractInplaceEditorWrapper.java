package ro.dalvetec.ecss.extensions.api.editor;

/**
 * A form control editor that makes the editor it wraps for each place it edits, from the
 * arguments of the form control there.
 */
public abstract class AbstractInplaceEditorWrapper {
  /**
   * @param context The place edited, with the arguments of its form control.
   * @return The editor of the place.
   */
  protected abstract InplaceEditor createEditor(AuthorInplaceContext context);

  /**
   * @return <code>true</code> if the events that start the editing are given again to the editor
   *         made.
   */
  public abstract boolean allowsRepostingEvents();
}
