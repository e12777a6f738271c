package ro.dalvetec.ecss.preview;

import ro.dalvetec.ecss.component.AuthorEditorComponent;

/**
 * The author component binder.
 */
public class AuthorComponentBinder {
  /**
   * Bind.
   */
  public static void bind(PreviewAuthorComponent previewAuthorComponent, AuthorEditorComponent authorEditorComponent, boolean flag) {
  }
}
