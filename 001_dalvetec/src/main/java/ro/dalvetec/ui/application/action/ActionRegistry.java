package ro.dalvetec.ui.application.action;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The actions registered globally, by their id.
 */
public class ActionRegistry {

  /** The instance. */
  private static final ActionRegistry INSTANCE = new ActionRegistry();

  /** The actions by id. */
  private final Map<String, ToolbarAction> actions = new LinkedHashMap<>();

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private ActionRegistry() {
  }

  /**
   * @return The instance.
   */
  public static ActionRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Registers an action under its id; an action without an id is not registered.
   *
   * @param action The action.
   */
  public synchronized void register(ToolbarAction action) {
    String id = action.getActionId();
    if (id != null && !id.isEmpty()) {
      actions.put(id, action);
    }
  }

  /**
   * @param actionId The id.
   * @return The action registered under the id, null if none.
   */
  public synchronized ToolbarAction getAction(String actionId) {
    return actions.get(actionId);
  }

  /**
   * @param actionId The id.
   */
  public synchronized void unregister(String actionId) {
    actions.remove(actionId);
  }

  /**
   * @return The actions registered, in the order of their registration.
   */
  public synchronized List<ToolbarAction> getActions() {
    return new ArrayList<>(actions.values());
  }
}
