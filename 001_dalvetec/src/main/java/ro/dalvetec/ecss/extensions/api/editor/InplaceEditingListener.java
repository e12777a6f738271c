package ro.dalvetec.ecss.extensions.api.editor;

/**
 * Told of what happens in an in-place editor of the Author view: the view commits, stops or
 * cancels the editing, and moves to the next or previous editing place.
 */
public interface InplaceEditingListener {
  /**
   * The value was edited.
   */
  void editingOccured();

  /**
   * The value is to be committed; the editing goes on.
   *
   * @param event The value.
   */
  void commitValue(EditingEvent event);

  /**
   * The editing ended with a value to commit.
   *
   * @param event The value.
   */
  void editingStopped(EditingEvent event);

  /**
   * The editing ended without a change.
   */
  void editingCanceled();

  /**
   * The user asked to go to the next editing place (Tab).
   */
  void nextEditLocationRequested();

  /**
   * The user asked to go to the previous editing place (Shift Tab).
   */
  void previousEditLocationRequested();
}
