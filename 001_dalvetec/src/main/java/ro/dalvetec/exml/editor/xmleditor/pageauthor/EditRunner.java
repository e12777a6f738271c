package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * Runs the tasks that edit a document, as the editor needs them run (as one undoable edit that
 * keeps the selection, for example). It is the runner the references of the document are refreshed
 * with after they are saved.
 */
public interface EditRunner extends UIRunner {

  /**
   * Runs a task that edits the document.
   *
   * @param task The task.
   */
  void runEdit(Runnable task);

  /**
   * Runs the task as an edit.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.pageauthor.UIRunner#runLater(java.lang.Runnable)
   */
  @Override
  default void runLater(Runnable task) {
    runEdit(task);
  }
}
