package ro.dalvetec.exml.editor.json.author;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.builder.AuthorDocumentLoader;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;
import ro.dalvetec.exml.editor.validate.ValidationPage;
import ro.dalvetec.exml.editor.EditorPage;

/**
 * Json author page: the Author page of a JSON editor, which edits the XML form of the JSON
 * document (the editor converts the JSON to XML when the page is loaded and back when it is left).
 * <p>
 * This is a plain stand-in for the visual Author page: the CSS rendering engine of the Author
 * mode is not part of this program, so the page keeps the author document the ecss builder makes
 * of the XML form (for the page's API: its document controller, caret and selection) and shows
 * that XML form, read-only, as text. The JSON is edited in the Text page.
 */
public class JsonAuthorPage extends AbstractEditorPage implements ValidationPage {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(JsonAuthorPage.class.getName());

  /** The ID of the page. */
  private static final String PAGE_ID = "Author";

  /** Shows the XML form. */
  private final JTextArea view = new JTextArea();

  /** Its scroll pane. */
  private final JScrollPane scrollPane = new JScrollPane(view);

  /** Builds the author document of the XML form; <code>null</code> until the page is loaded. */
  private AuthorDocumentLoader loader;

  /** The caret offset in the author document. */
  private int caretOffset;

  /** The start of the selection in the author document. */
  private int selectionStart;

  /** The end of the selection in the author document. */
  private int selectionEnd;

  /** <code>true</code> when the page may be edited through its API. */
  private boolean editable = true;

  /**
   * Constructor.
   *
   * @param editor The JSON editor.
   */
  public JsonAuthorPage(JsonEditor editor) {
    super(editor, true);
    setLayout(new BorderLayout());
    view.setEditable(false);
    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * @return The document controller of the author document, <code>null</code> before the page is
   *     loaded.
   */
  private AuthorDocumentControllerImpl getController() {
    return loader != null ? loader.getController() : null;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getPageID()
   */
  @Override
  public String getPageID() {
    return PAGE_ID;
  }

  /**
   * The page has no options of its own.
   */
  @Override
  protected void setDefaultOptions() {
    view.setLineWrap(false);
  }

  /**
   * Builds the author document of the XML form and shows that form.
   */
  @Override
  protected void loadPageData(URL location, Reader reader, PageLoadOptions options) throws IOException {
    loader = new AuthorDocumentLoader(location, reader, null);
    try (Reader content = loader.createContentReader()) {
      view.setText(IOUtil.read(content).toString());
    }
    view.setCaretPosition(0);
    caretOffset = 0;
    selectionStart = 0;
    selectionEnd = 0;
  }

  /**
   * The page has no components besides its view.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    // The view is added by the constructor.
  }

  /**
   * Shows the line of a position in the view.
   */
  @Override
  protected void showLocation(DocumentPositionedInfo position, boolean errorLocation) {
    if (position != null && position.getLine() > 0) {
      try {
        view.setCaretPosition(view.getLineStartOffset(
            Math.min(position.getLine(), view.getLineCount()) - 1));
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#putProperties(java.util.Map)
   */
  @Override
  public void putProperties(Map properties) {
    properties.put("Page", PAGE_ID);
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createSearchable(boolean)
   */
  @Override
  public ro.dalvetec.find.Searchable createSearchable(boolean find) {
    return null;
  }

  /**
   * The page has no validation status panel.
   */
  @Override
  protected void setAlwaysShowValidationStatusPanel(boolean show) {
    // Problems are shown by the Text page.
  }

  /**
   * @return The scroll bar of the view.
   */
  @Override
  public Adjustable getAdjustable(boolean vertical) {
    return vertical ? scrollPane.getVerticalScrollBar() : scrollPane.getHorizontalScrollBar();
  }

  /**
   * @return <code>null</code>: the page keeps no bookmarks.
   */
  @Override
  protected ro.dalvetec.ui.marks.BookmarkManager getBookMarkable() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getPosition(ro.dalvetec.exml.editor.Anchor)
   */
  @Override
  public int getPosition(Anchor anchor) {
    return anchor instanceof OffsetAnchor ? ((OffsetAnchor) anchor).offset : -1;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#setCaretPosition(ro.dalvetec.exml.editor.Anchor)
   */
  @Override
  public void setCaretPosition(Anchor anchor) {
    int offset = getPosition(anchor);
    if (offset >= 0) {
      moveCaret(offset);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createAnchor(int)
   */
  @Override
  public Anchor createAnchor(int offset) {
    return new OffsetAnchor(offset);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getCaretPosition()
   */
  @Override
  public Anchor getCaretPosition() {
    return createAnchor(caretOffset);
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getCaretOffset()
   */
  @Override
  public int getCaretOffset() {
    return caretOffset;
  }

  /**
   * @return The XML form of the page.
   */
  @Override
  public NonCloseableReader createReader(boolean flag) {
    return loader != null ? loader.createContentReader() : new NonCloseableStringReader(view.getText());
  }

  /**
   * @return The access to the author document of the page.
   */
  @Override
  public WSEditorPage getPageAccess() {
    return new AuthorPageAccess();
  }

  /**
   * Opens the dropped resources in editors of their own: the page takes no drop into its content.
   */
  @Override
  public void urlsDropped(java.util.List<URL> urls, ro.dalvetec.exml.editor.DropLocation touchedEditorInfo,
      int value) {
    // Nothing is inserted in the XML form, which is read-only here.
  }

  /**
   * @return <code>false</code>: the read-only page records no edits.
   */
  @Override
  public boolean canUndo() {
    return false;
  }

  /**
   * @return <code>false</code>: the read-only page records no edits.
   */
  @Override
  public boolean canRedo() {
    return false;
  }

  /**
   * The read-only page records no edits to undo.
   */
  @Override
  public void undo() {
    // Edits are made and undone in the Text page.
  }

  /**
   * The read-only page records no edits to redo.
   */
  @Override
  public void redo() {
    // Edits are made and redone in the Text page.
  }

  /**
   * Gives the focus to the view.
   */
  @Override
  public void requestFocusInPage() {
    view.requestFocusInWindow();
  }

  /**
   * Moves the caret, dropping the selection.
   */
  private void moveCaret(int offset) {
    caretOffset = offset;
    selectionStart = offset;
    selectionEnd = offset;
  }

  /**
   * An offset in the author document.
   */
  private static class OffsetAnchor implements Anchor {
    /** The offset. */
    private final int offset;

    /**
     * @param offset The offset.
     */
    OffsetAnchor(int offset) {
      this.offset = offset;
    }

    @Override
    public Object clone() {
      return new OffsetAnchor(offset);
    }
  }

  /**
   * The access to the page: its author document, caret and selection.
   */
  private class AuthorPageAccess implements WSEditorPage, WSAuthorEditorPage {
    @Override
    public AuthorActionsProvider getActionsProvider() {
      // The stand-in page runs no author actions.
      return null;
    }

    @Override
    public AuthorDocumentController getDocumentController() {
      return getController();
    }

    @Override
    public int getCaretOffset() {
      return caretOffset;
    }

    @Override
    public void setCaretPosition(int offset) {
      moveCaret(offset);
    }

    @Override
    public void select(Object start, int end) {
      int startOffset = start instanceof Number ? ((Number) start).intValue() : caretOffset;
      selectionStart = Math.min(startOffset, end);
      selectionEnd = Math.max(startOffset, end);
      caretOffset = end;
    }

    @Override
    public boolean hasFocus() {
      return view.hasFocus();
    }

    @Override
    public void setReadOnly(ReadOnlyReason reason) {
      editable = false;
    }

    @Override
    public void setEditable(boolean editable) {
      JsonAuthorPage.this.editable = editable;
    }

    @Override
    public boolean isEditable() {
      return editable;
    }

    @Override
    public WSEditor getParentEditor() {
      return (WSEditor) JsonAuthorPage.this.getParentEditor();
    }

    @Override
    public void requestFocus() {
      view.requestFocusInWindow();
    }
  }

  /**
   * @return The text page of the editor, which holds the text offsets this page has not: the
   *     problems of the document are marked there; <code>null</code> when it has none.
   */
  private ValidationPage getTextValidationPage() {
    Object textPage = getParentEditor() != null ? getParentEditor().getTextPage() : null;
    return textPage instanceof ValidationPage ? (ValidationPage) textPage : null;
  }

  /**
   * The problems are marked in the text page, where their locations are.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#setErrorsList(java.util.List, boolean, int)
   */
  @Override
  public void setErrorsList(java.util.List<DocumentPositionedInfo> errors, boolean validation, int length) {
    ValidationPage textPage = getTextValidationPage();
    if (textPage != null) {
      textPage.setErrorsList(errors, validation, length);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#clearErrorsList(ro.dalvetec.ui.ranges.RangeType)
   */
  @Override
  public void clearErrorsList(ro.dalvetec.ui.ranges.RangeType rangeType) {
    ValidationPage textPage = getTextValidationPage();
    if (textPage != null) {
      textPage.clearErrorsList(rangeType);
    }
  }

  /**
   * Shows the next problem in the text page, where its location is.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#goToNextRange()
   */
  @Override
  public boolean goToNextRange() {
    ValidationPage textPage = getTextValidationPage();
    if (textPage == null) {
      return false;
    }
    getParentEditor().changePage(((EditorPage) textPage).getPageID());
    return textPage.goToNextRange();
  }

  /**
   * Shows the previous problem in the text page, where its location is.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#goToPreviousRange()
   */
  @Override
  public boolean goToPreviousRange() {
    ValidationPage textPage = getTextValidationPage();
    if (textPage == null) {
      return false;
    }
    getParentEditor().changePage(((EditorPage) textPage).getPageID());
    return textPage.goToPreviousRange();
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#markValidationInProgress()
   */
  @Override
  public void markValidationInProgress() {
    ValidationPage textPage = getTextValidationPage();
    if (textPage != null) {
      textPage.markValidationInProgress();
    }
  }
}
