package ro.dalvetec.exml.editor.pagetext;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The page actions.
 */
public interface PageActions {

  /**
   * Removes an action.
   */
  void removeAction(String text, String text2);

  /**
   * Inserts the action.
   */
  void insertAction(ToolbarAction copyAllAction, String text, String text2);
}
