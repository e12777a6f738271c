package ro.dalvetec.exml.editor.xmleditor.chunked;

import ro.dalvetec.exml.editor.XmlEditor;

import java.io.Reader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.EditorPlugin;
import ro.dalvetec.exml.editor.PageSource;
import ro.dalvetec.find.FindTarget;

/**
 * The editor page helper.
 */
public class EditorPageHelper {

  /**
   * Creates the editor page helper.
   */
  public EditorPageHelper(XmlEditor xmlEditor, DebugXmlEditorPage debugXmlEditorPage) {
  }

  /**
   * Creates the editor page helper.
   */
  public EditorPageHelper(XmlEditor xmlEditor, XmlEditorPage xmlEditorPage) {
  }

  /**
   * Creates a reader.
   */
  public NonCloseableReader createReader() {
    return null;
  }

  /**
   * Creates a searchable.
   */
  public FindTarget createSearchable(boolean isWholeDocumentSearch) {
    return null;
  }

  /**
   * Called when the document created.
   */
  public void documentCreated(HighlightDocument newDocument) {
  }

  /**
   * Called when the editor closed.
   */
  public void editorClosed() {
  }

  /**
   * Returns the content length.
   */
  public int getContentLength() {
    return 0;
  }

  /**
   * Returns the location.
   */
  public DocumentPositionedInfo getLocation(Anchor anchor) {
    return null;
  }

  /**
   * Inits the components.
   */
  public void initComponents(DebugXmlEditorPage debugXmlEditorPage, EditorPlugin plugin) {
  }

  /**
   * Inits the components.
   */
  public void initComponents(XmlEditorPage xmlEditorPage, EditorPlugin plugin) {
  }

  /**
   * Tells whether viewer hidden.
   */
  public boolean isViewerHidden(int position) {
    return false;
  }

  /**
   * Loads the content.
   */
  public boolean loadContent(Reader localReader, PageSource pageSource) {
    return false;
  }

  /**
   * Sets the default options.
   */
  public void setDefaultOptions() {
  }

  /**
   * Adjusts the location.
   */
  public void adjustLocation(DocumentPositionedInfo documentInfo) {
  }
}
