package ro.dalvetec.ui.editors;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.Action;

/**
 * The actions of an editor panel (save, reload...), by type.
 */
public class EditorActions {

  /**
   * The types of the actions.
   */
  public enum ActionType {
    /** Saves the editor. */
    SAVE_EDITOR,
    /** Reloads the editor. */
    RELOAD_EDITOR
  }

  /** The actions. */
  private final Map<ActionType, Action> actions = new EnumMap<>(ActionType.class);

  /**
   * @param type   The type.
   * @param action The action, null to remove it.
   */
  public void putAction(ActionType type, Action action) {
    if (action == null) {
      actions.remove(type);
    } else {
      actions.put(type, action);
    }
  }

  /**
   * @param type The type.
   * @return The action of the type, null if none.
   */
  public Action getAction(ActionType type) {
    return actions.get(type);
  }
}
