package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;

import java.io.InputStream;
import ro.dalvetec.basic.io.NonCloseableReader;
import java.net.URL;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The saeditor interface.
 */
public interface SAEditorInterface {

  /**
   * Adds an editor listener.
   */
  void addEditorListener(EditorListener2 editorPageListener);

  /**
   * Changes the page.
   */
  void changePage(String pageID);

  /**
   * Closes.
   */
  boolean close(boolean save);

  /**
   * Creates an input stream.
   */
  InputStream createInputStream();

  /**
   * Creates a reader of the current content of the document.
   *
   * @return The reader; closing it rewinds it.
   */
  NonCloseableReader createReader();

  /**
   * Returns the content.
   *
   * @return The content of the document.
   * @throws IOException When the content cannot be read.
   */
  String getContent() throws java.io.IOException;

  /**
   * Returns the content type.
   */
  String getContentType();

  /**
   * Returns the current page.
   */
  EditorPage getCurrentPage();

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
  URL getEditorLocation();

  /**
   * Returns the manager of the editor, which opens and closes it among the others.
   *
   * @return The manager.
   */
  DitaMapEditorManager getEditorManager();

  /**
   * Returns the key scope context provider.
   */
  KeyScope getKeyScopeContextProvider();

  /**
   * Returns the modified status.
   */
  int getModifiedStatus();

  /**
   * Returns the text page.
   */
  PageTextEditor getTextPage();

  /**
   * Goes to the next error.
   *
   * @return <code>false</code> when there is no next error.
   */
  boolean goToNextError();

  /**
   * Gos the to previous error.
   */
  boolean goToPreviousError();

  /**
   * Tells whether editable.
   */
  boolean isEditable();

  /**
   * Tells whether modified.
   */
  boolean isModified();

  /**
   * Tells whether new document.
   */
  boolean isNewDocument();

  /**
   * Removes an editor listener.
   */
  void removeEditorListener(EditorListener2 editorPageListener);

  /**
   * Requests the focus in editor.
   */
  void requestFocusInEditor();

  /**
   * Saves the document.
   *
   * @throws java.io.IOException When the document cannot be written.
   * @throws EditorException When the editor refuses to save it.
   */
  void saveDocument() throws java.io.IOException, EditorException;

  /**
   * Saves the document as.
   *
   * @throws java.io.IOException When the document cannot be written.
   * @throws EditorException When the editor refuses to save it.
   */
  void saveDocumentAs() throws java.io.IOException, EditorException;

  /**
   * Saves the document as.
   *
   * @throws java.io.IOException When the document cannot be written.
   * @throws EditorException When the editor refuses to save it.
   */
  void saveDocumentAs(URL saveLocation) throws java.io.IOException, EditorException;

  /**
   * Saves the document as url.
   *
   * @throws java.io.IOException When the document cannot be written.
   * @throws EditorException When the editor refuses to save it.
   */
  void saveDocumentAsURL() throws java.io.IOException, EditorException;

  /**
   * Sets the editable.
   */
  void setEditable(boolean editable);

  /**
   * Sets the fixed title.
   */
  void setFixedTitle(String tabText);

  /**
   * Sets the fixed tooltip.
   */
  void setFixedTooltip(String tooltipText);

  /**
   * Sets the modified status.
   */
  void setModifiedStatus(int value);

  /**
   * Adds a validation problems filter.
   */
  void addValidationProblemsFilter(ValidationProblemsFilter filter);

  /**
   * Removes a validation problems filter.
   */
  void removeValidationProblemsFilter(ValidationProblemsFilter filter);
}
