package ro.dalvetec.exml.editor;

/**
 * The editor page listener.
 */
public interface EditorPageListener<T> {

  /**
   * Pages the edited.
   */
  void pageEdited(AbstractEditorPage abstractEditorPage, boolean doSetModified, int startOffset, int endOffset);

  /**
   * Pages the text selected.
   */
  void pageTextSelected(AbstractEditorPage abstractEditorPage);
}
