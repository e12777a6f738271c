package ro.dalvetec.ui.application;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import javax.swing.Action;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Decides which actions are shown in a context (as "Author", "Text"): the actions whose ids were
 * removed from the context, and the ones a filter set rejects, are not shown.
 */
public class ActionFilter {

  /** The ids of the actions removed, by context. */
  private static final Map<String, Set<String>> REMOVED = new ConcurrentHashMap<>();

  /** The filter set, null for none. */
  private static volatile BiPredicate<String, Action> filter;

  /**
   * Private constructor, static access only.
   */
  private ActionFilter() {
  }

  /**
   * @param context The context.
   * @param action  The action.
   * @return <code>true</code> if the action may be shown in the context.
   */
  public static boolean isAllowed(String context, Action action) {
    if (action == null) {
      return false;
    }
    String id = action instanceof ToolbarAction ? ((ToolbarAction) action).getActionId()
        : (String) action.getValue(Action.ACTION_COMMAND_KEY);
    Set<String> removed = context == null ? null : REMOVED.get(context);
    if (id != null && removed != null && removed.contains(id)) {
      return false;
    }
    BiPredicate<String, Action> f = filter;
    return f == null || f.test(context, action);
  }

  /**
   * Removes an action from a context.
   *
   * @param context  The context.
   * @param actionId The id of the action.
   */
  public static void removeAction(String context, String actionId) {
    REMOVED.computeIfAbsent(context, k -> ConcurrentHashMap.newKeySet()).add(actionId);
  }

  /**
   * Shows again all the actions of all the contexts.
   */
  public static void reset() {
    REMOVED.clear();
  }

  /**
   * @param newFilter The filter, null for none.
   */
  public static void setFilter(BiPredicate<String, Action> newFilter) {
    filter = newFilter;
  }
}
