package ro.dalvetec.exml.editor;

/**
 * Receives the changes of one editor: its modified state, its loaded file and its current page.
 */
public interface EditorChangeListener extends EditorListener2 {

  /**
   * The current page of the editor changed.
   *
   * @param currentPage The new current page.
   */
  default void editorPageChanged(EditorPage2 currentPage) {}

  /**
   * The editor changed.
   *
   * @param editor The editor.
   */
  default void editorChanged(EditorPageHost editor) {}

  /**
   * The editor shows another page.
   *
   * @param newPageIndex The index of the page it shows.
   */
  default void pageChanged(int newPageIndex) {}

  /**
   * The document of the editor changed.
   *
   * @param editor The editor.
   */
  default void editorDocumentChanged(EditorPageHost editor) {}

  /**
   * The state of the editor changed: modified or not, its problems.
   *
   * @param editor The editor.
   * @param dirty <code>true</code> when it holds unsaved changes.
   * @param errors The number of errors shown.
   * @param allErrors The number of all the problems found.
   */
  default void onEditorStateChanged(EditorPageHost editor, boolean dirty, int errors, int allErrors) {}
}
