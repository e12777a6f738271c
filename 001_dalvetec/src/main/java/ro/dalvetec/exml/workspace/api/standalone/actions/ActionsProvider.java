package ro.dalvetec.exml.workspace.api.standalone.actions;

import java.util.Map;
import ro.dalvetec.exml.workspace.api.editor.page.author.actions.ActionPerformedListener;

/**
 * The actions provider.
 */
public interface ActionsProvider {
  /**
   * Add action performed listener.
   * @param action The action.
   * @param listener The listener.
   */
  void addActionPerformedListener(Object action, ActionPerformedListener listener);

  /**
   * Remove action performed listener.
   * @param action The action.
   * @param listener The listener.
   */
  void removeActionPerformedListener(Object action, ActionPerformedListener listener);

  /**
   * Invoke action.
   * @param action The action.
   */
  void invokeAction(Object action);

  /**
   * Get action id.
   * @param action The action.
   * @return The action id.
   */
  String getActionID(Object action);

  /**
   * Register action.
   * @param id The id.
   * @param action The action.
   * @param enabledStateProvider The enabled state provider.
   */
  void registerAction(String id, Object action, String enabledStateProvider);

  /**
   * Unregister action.
   * @param id The id.
   */
  void unregisterAction(String id);

  /**
   * Get global actions.
   * @return The global actions.
   */
  Map<String, Object> getGlobalActions();
}
