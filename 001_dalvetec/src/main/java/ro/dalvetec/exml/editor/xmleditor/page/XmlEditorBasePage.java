package ro.dalvetec.exml.editor.xmleditor.page;

import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

import java.io.IOException;
import java.io.Reader;
import javax.swing.text.BadLocationException;
import javax.xml.transform.Source;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.EditorPlugin;
import ro.dalvetec.exml.editor.PageSource;
import ro.dalvetec.find.FindTarget;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The xml editor base page.
 */
public class XmlEditorBasePage {

  /**
   * Inits the page components.
   */
  public void initPageComponents(EditorPlugin plugin) {
  }

  /**
   * Creates a document.
   */
  protected HighlightDocument createDocument(boolean markSemanticElements) {
    return null;
  }

  /**
   * Loads the content.
   */
  protected void loadContent(Reader localReader, PageSource pageSource, boolean isReset) throws IOException, BadLocationException {
  }

  /**
   * Creates a reader.
   */
  public NonCloseableReader createReader(boolean markSemanticElements) {
    return null;
  }

  /**
   * Inits the actions.
   */
  protected void initActions() {
  }

  /**
   * Adds an action.
   */
  protected void addAction(ToolbarAction action, boolean separator) {
  }

  /**
   * Sets the default options.
   */
  protected void setDefaultOptions() {
  }

  /**
   * Returns the content length.
   */
  public int getContentLength() {
    return 0;
  }

  /**
   * Returns the additional dockable viewer.
   */
  public AdditionalDockableViewer getAdditionalDockableViewer(int position) {
    return null;
  }

  /**
   * Called when the editor was closed.
   */
  public void editorWasClosed() {
  }

  /**
   * Creates a searchable.
   */
  public FindTarget createSearchable(boolean isWholeDocumentSearch) {
    return null;
  }

  /**
   * Shows the location.
   */
  protected void showLocation(DocumentPositionedInfo documentInfo, boolean forceMoveFocus) {
  }

  /**
   * Sets the caret position.
   */
  public void setCaretPosition(Anchor anchor, boolean forceMoveFocus) {
  }

  /**
   * Creates the xml editor base page.
   */
  public XmlEditorBasePage(XmlEditor xmlEditor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
  }
}
