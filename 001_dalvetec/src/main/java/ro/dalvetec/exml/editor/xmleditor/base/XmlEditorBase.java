package ro.dalvetec.exml.editor.xmleditor.base;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.ComponentPoint;
import ro.dalvetec.exml.editor.DropLocation;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.schemaassociation.PageView;
import ro.dalvetec.exml.tree.model.ElementTreeModel;
import ro.dalvetec.exml.tree.view.TreeContext;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.xmlmodel.XmlDocument;
import ro.dalvetec.find.Searchable;
import ro.dalvetec.ui.marks.BookmarkManager;
import ro.dalvetec.exml.editor.validate.ValidationPage;
import ro.dalvetec.exml.editor.EditorPage;

/**
 * The Grid page of an editor: its document parsed into an element tree ({@link #parseDocument})
 * and shown by a view ({@link #createPageView()}); the text of the document is made again from
 * that tree ({@link #createReader(boolean)}). The page has no text offsets: its anchors, caret and
 * locations are the text page's.
 */
public class XmlEditorBase extends AbstractEditorPage implements TreeContext, ValidationPage {

  /**
   * The document, as parsed by the last load; <code>null</code> before it.
   */
  protected XmlDocument document;

  /**
   * The model of the element tree of the document.
   */
  private ElementTreeModel editorTree;

  /**
   * The view of the document, <code>null</code> before the first load.
   */
  private Component view;

  /**
   * Constructor.
   *
   * @param editorPageHost The editor of the page, an XML editor.
   */
  public XmlEditorBase(EditorPageHost editorPageHost) {
    super((XmlEditor) editorPageHost, true);
  }

  /**
   * Creates the model of an element tree of the document.
   *
   * @param tc The view context of the tree.
   * @param treeId The ID of the tree.
   * @return The model, <code>null</code> when the page has none.
   */
  protected ElementTreeModel createTreeModel(TreeContext tc, int treeId) {
    return null;
  }

  /**
   * @return The model of the element tree of the document (tree 0), made when first asked.
   */
  protected ElementTreeModel getEditorTree() {
    if (editorTree == null) {
      editorTree = createTreeModel(this, 0);
    }
    return editorTree;
  }

  /**
   * Parses the text of the document into its element tree.
   *
   * @param r The text.
   * @return The document, <code>null</code> when the page cannot parse.
   * @throws IOException When the text cannot be read or parsed.
   * @throws SAXException When the text is not well-formed.
   * @throws ErrorListException When the text has errors.
   */
  protected XmlDocument parseDocument(Reader r) throws IOException, SAXException, ErrorListException {
    return null;
  }

  /**
   * @return The document, as parsed by the last load; <code>null</code> before it.
   */
  public XmlDocument getDocument() {
    return document;
  }

  /**
   * Gives the text of the document, made from its tree by the pages that know its format (the
   * JSON Grid page); <code>null</code> when the page makes none.
   *
   * @see ro.dalvetec.exml.editor.EditorPage#createReader(boolean)
   */
  @Override
  public NonCloseableReader createReader(boolean b) {
    return null;
  }

  /**
   * Creates the view of the document.
   *
   * @return The view, a component; <code>null</code> when the page has none.
   */
  protected PageView createPageView() {
    return null;
  }

  /**
   * @return The content type of the documents of the page.
   */
  protected String getContentType() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#loadPageData(java.net.URL, java.io.Reader, ro.dalvetec.exml.editor.PageLoadOptions)
   */
  @Override
  protected void loadPageData(URL location, Reader reader, PageLoadOptions options) throws IOException {
    try {
      document = parseDocument(reader);
    } catch (SAXException | ErrorListException e) {
      throw new IOException(e.getMessage(), e);
    }
    if (view != null) {
      remove(view);
    }
    PageView pageView = createPageView();
    view = pageView instanceof Component ? (Component) pageView : null;
    if (view != null) {
      add(view, BorderLayout.CENTER);
    }
    revalidate();
    repaint();
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#initPageComponents(ro.dalvetec.exml.editor.PageComponents)
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    setLayout(new BorderLayout());
  }

  /**
   * The page has no options of its own.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#setDefaultOptions()
   */
  @Override
  protected void setDefaultOptions() {
    // No options.
  }

  /**
   * The locations are shown by the text page.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#showLocation(ro.dalvetec.document.DocumentPositionedInfo, boolean)
   */
  @Override
  protected void showLocation(DocumentPositionedInfo position, boolean errorLocation) {
    // No text offsets in the tree.
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#putProperties(java.util.Map)
   */
  @Override
  public void putProperties(Map properties) {
    // No properties.
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createSearchable(boolean)
   */
  @Override
  public Searchable createSearchable(boolean find) {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#setAlwaysShowValidationStatusPanel(boolean)
   */
  @Override
  protected void setAlwaysShowValidationStatusPanel(boolean show) {
    // No validation status panel.
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getAdjustable(boolean)
   */
  @Override
  public Adjustable getAdjustable(boolean vertical) {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getBookMarkable()
   */
  @Override
  protected BookmarkManager getBookMarkable() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getPosition(ro.dalvetec.exml.editor.Anchor)
   */
  @Override
  public int getPosition(Anchor anchor) {
    return -1;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#setCaretPosition(ro.dalvetec.exml.editor.Anchor)
   */
  @Override
  public void setCaretPosition(Anchor anchor) {
    // No caret in the tree.
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createAnchor(int)
   */
  @Override
  public Anchor createAnchor(int offset) {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getCaretPosition()
   */
  @Override
  public Anchor getCaretPosition() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#urlsDropped(java.util.List, ro.dalvetec.exml.editor.DropLocation, int)
   */
  @Override
  public void urlsDropped(List<URL> urls, DropLocation touchedEditorInfo, int value) {
    urlsDropped(urls, (ComponentPoint) touchedEditorInfo, value);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getPageID()
   */
  @Override
  public String getPageID() {
    return "Grid";
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#canUndo()
   */
  @Override
  public boolean canUndo() {
    return getEditorTree() != null && getEditorTree().getNodeModel().getUndoManager().canUndo();
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#canRedo()
   */
  @Override
  public boolean canRedo() {
    return getEditorTree() != null && getEditorTree().getNodeModel().getUndoManager().canRedo();
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#undo()
   */
  @Override
  public void undo() {
    if (canUndo()) {
      getEditorTree().getNodeModel().getUndoManager().undo();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#redo()
   */
  @Override
  public void redo() {
    if (canRedo()) {
      getEditorTree().getNodeModel().getUndoManager().redo();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#requestFocusInPage()
   */
  @Override
  public void requestFocusInPage() {
    if (view != null) {
      view.requestFocusInWindow();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getPageAccess()
   */
  @Override
  public WSEditorPage getPageAccess() {
    return null;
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
