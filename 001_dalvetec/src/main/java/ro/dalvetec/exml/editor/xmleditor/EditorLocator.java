package ro.dalvetec.exml.editor.xmleditor;

import java.net.URL;

/**
 * The editor locator.
 */
public interface EditorLocator {

  /**
   * Returns the editor location.
   */
  URL getEditorLocation();
}
