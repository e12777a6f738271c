package ro.dalvetec.exml.editor.validate;

import java.net.URL;

/**
 * The state that a validation runs in: gives access to the editors open in the application, so
 * that a referenced resource open in an editor is read from the editor, not from disk.
 */
public interface ValidationState {

  /**
   * Finds the open editor of a resource.
   *
   * @param url The URL of the resource.
   * @return The editor of the resource, or <code>null</code> when it is not open.
   */
  ValidationEditor findValidationEditor(URL url);
}
