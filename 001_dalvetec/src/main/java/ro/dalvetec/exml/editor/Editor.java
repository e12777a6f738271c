package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The editor.
 */
public interface Editor<T> {

  /**
   * Returns the content.
   */
  String getContent(boolean flag);

  /**
   * Returns the current page.
   */
  boolean getCurrentPage(boolean flag);

  /**
   * Returns the current page.
   * (1 calls, e.g. otherEditor.getCurrentPage().revert();)
   */ /*FIX*/
  Object getCurrentPage();

  /**
   * Returns the editor.
   */
  IEditor getEditor(boolean flag);

  /**
   * Returns the editor component.
   */
  IEditor getEditorComponent(boolean flag);

  /**
   * Returns the editor location.
   */
  URL getEditorLocation();

  /**
   * Returns the ieditor.
   */
  IEditor getIEditor(boolean flag);

  /**
   * Returns the location.
   */
  URL getLocation();

  /**
   * Returns the modified status.
   */
  boolean getModifiedStatus();

  /**
   * Returns the system id.
   */
  String getSystemId();

  /**
   * Tells whether it has editor component.
   */
  boolean hasEditorComponent();

  /**
   * Tells whether initialized.
   */
  boolean isInitialized();

  /**
   * Tells whether loaded.
   */
  boolean isLoaded();

  /**
   * Tells whether modified.
   */
  boolean isModified();

  /**
   * Tells whether opened.
   */
  boolean isOpened();

  /**
   * Tells whether page available.
   */
  boolean isPageAvailable();

  /**
   * Tells whether savable.
   */
  boolean isSavable();
}
