package ro.dalvetec.ui;

import javax.swing.Action;

import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.ui.application.action.ShortcutBinding;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Gives the identifier of an action: "category/tag" for an action that has a tag and a category,
 * the tag for an action that has only a tag, else its name.
 */
public class ActionIdResolver {

  /**
   * Private constructor, static access only.
   */
  private ActionIdResolver() {
  }

  /**
   * @param action The action.
   * @return The identifier, <code>null</code> when the action has no tag and no name.
   */
  public static String getActionId(Action action) {
    String tag = action instanceof ContextAction ? ((ContextAction) action).getTag() : null;
    if (tag != null) {
      String category = null;
      if (action instanceof ToolbarAction) {
        category = ((ToolbarAction) action).getCategory();
      } else if (action instanceof ShortcutBinding) {
        category = ((ShortcutBinding) action).getCategory();
      }
      return category != null ? category + "/" + tag : tag;
    }
    Object name = action.getValue(Action.NAME);
    return name != null ? name.toString() : null;
  }

  /**
   * @param action The action.
   * @return The identifier, see {@link #getActionId(Action)}.
   */
  public static String getActionID(Action action) {
    return getActionId(action);
  }
}
