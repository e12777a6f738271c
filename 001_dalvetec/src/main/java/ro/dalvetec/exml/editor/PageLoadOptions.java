package ro.dalvetec.exml.editor;

/**
 * How a page loads a document: see {@link EditorPage#loadPage(java.net.URL, java.io.Reader,
 * PageLoadOptions)}.
 */
public class PageLoadOptions {

  /**
   * The components the page is built into on its first load, may be <code>null</code>.
   */
  public PageComponents components;

  /**
   * <code>true</code> when the page keeps its content and only its state is loaded.
   */
  public boolean keepContent;

  /**
   * <code>true</code> for a new document, never saved.
   */
  public boolean newDocument;

  /**
   * <code>true</code> when the document is opened read-only.
   */
  public boolean readOnly;

  /**
   * How much of the editing support the document gets, by its size.
   */
  public LargeDocumentMode largeDocumentMode;

  /**
   * <code>true</code> to keep the caret position after loading.
   */
  public boolean keepCaretPosition;

  /**
   * <code>true</code> to keep the bookmarks after loading.
   */
  public boolean keepBookmarks;

  /**
   * <code>true</code> when the content comes from a template.
   */
  public boolean fromTemplate;

  /**
   * Creates the options.
   *
   * @param keepContent <code>true</code> when the page keeps its content.
   * @param newDocument <code>true</code> for a new document.
   * @param readOnly <code>true</code> when the document is read-only.
   * @param largeDocumentMode The large document mode.
   * @param keepCaretPosition <code>true</code> to keep the caret position.
   * @param keepBookmarks <code>true</code> to keep the bookmarks.
   * @param fromTemplate <code>true</code> when the content comes from a template.
   */
  public PageLoadOptions(boolean keepContent, boolean newDocument, boolean readOnly,
      LargeDocumentMode largeDocumentMode, boolean keepCaretPosition, boolean keepBookmarks,
      boolean fromTemplate) {
    this.keepContent = keepContent;
    this.newDocument = newDocument;
    this.readOnly = readOnly;
    this.largeDocumentMode = largeDocumentMode;
    this.keepCaretPosition = keepCaretPosition;
    this.keepBookmarks = keepBookmarks;
    this.fromTemplate = fromTemplate;
  }
}
