package ro.dalvetec.exml.editor;

/**
 * Receives the edits and text selections of an editor page.
 */
public interface EditorPageListener {

  /**
   * A page edited the document.
   *
   * @param page The page.
   * @param doSetModified <code>true</code> if the content changed.
   * @param startOffset The start of the change.
   * @param endOffset The end of the change.
   */
  void pageEdited(EditorPage page, boolean doSetModified, int startOffset, int endOffset);

  /**
   * The text selection of a page changed.
   *
   * @param page The page.
   */
  void pageTextSelected(EditorPage page);
}
