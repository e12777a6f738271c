package ro.dalvetec.ui.editor;

/**
 * The actions of an editor panel.
 */
public class EditorActions {

  /**
   * The ids of the actions.
   */
  public enum ActionId {
    /** Saves the editor. */
    SAVE_EDITOR,
    /** Reloads the editor. */
    RELOAD_EDITOR
  }

  /**
   * Private constructor, the ids only.
   */
  private EditorActions() {
  }
}
