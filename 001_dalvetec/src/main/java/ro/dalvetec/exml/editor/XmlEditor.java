package ro.dalvetec.exml.editor;

import java.io.Reader;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The xml editor.
 */
public interface XmlEditor {

  /**
   * Adds a editor listener.
   */
  void addEditorListener(EditorListener editorListener);

  /**
   * Changes the page.
   */
  void changePage(String text, boolean flag, boolean flag2);

  /**
   * Checks the for errors.
   */
  void checkForErrors();

  /**
   * Creates a reader.
   */
  Reader createReader();

  /**
   * Returns the content type.
   */
  String getContentType();

  /**
   * Returns the current page.
   * (8 calls, e.g. expansionModel = editorPage.getCurrentPage().getExpansionModel();)
   */ /*FIX*/
  Object getCurrentPage();

  /**
   * Returns the current page id.
   */
  String getCurrentPageID();

  /**
   * Returns the document type provider.
   */
  DocumentTypeProvider getDocumentTypeProvider();

  /**
   * Returns the editor location.
   */
  boolean getEditorLocation();

  /**
   * Returns the editor manager.
   */
  Object getEditorManager();

  /**
   * Returns the large document mode.
   */
  int getLargeDocumentMode();

  /**
   * Returns the modified status.
   */
  boolean getModifiedStatus();

  /**
   * Returns the operation in progress semaphore.
   * (2 calls, e.g. xmlEditor.getOperationInProgressSemaphore().aquireWithTimeout(100);)
   */ /*FIX*/
  Object getOperationInProgressSemaphore();

  /**
   * Returns the system id.
   */
  String getSystemId();

  /**
   * Returns the text page.
   */
  PageTextEditor getTextPage();

  /**
   * Tells whether modified.
   */
  boolean isModified();

  /**
   * Tells whether new document.
   */
  boolean isNewDocument();

  /**
   * Tells whether read only.
   */
  boolean isReadOnly();

  /**
   * Tells whether saving.
   */
  boolean isSaving();

  /**
   * Reloads the content.
   */
  void reloadContent(Reader reader, boolean flag);

  /**
   * Reverts the from page.
   */
  void revertFromPage();

  /**
   * Saves.
   */
  void save();

  /**
   * Saves the document.
   */
  void saveDocument();

  /**
   * Sets the modified status.
   */
  void setModifiedStatus(int status);
}
