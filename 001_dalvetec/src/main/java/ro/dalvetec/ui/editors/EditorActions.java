package ro.dalvetec.ui.editors;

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
