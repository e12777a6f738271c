package ro.dalvetec.ui.editor;

/**
 * The editor actions.
 */
public class EditorActions {

  /**
   * Private constructor, static access only.
   */
  private EditorActions() {
  }
}
