package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The abstract inplace editor wrapper.
 */
public class AbstractInplaceEditorWrapper {
  /**
   * Create editor.
   */
  protected InplaceEditor createEditor(AuthorInplaceContext context) {
    return null;
  }

  /**
   * Allows reposting events.
   */
  public boolean allowsRepostingEvents() {
    return false;
  }
}
