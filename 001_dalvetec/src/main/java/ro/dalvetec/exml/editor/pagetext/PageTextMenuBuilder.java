package ro.dalvetec.exml.editor.pagetext;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The page text menu builder.
 */
public interface PageTextMenuBuilder {

  /**
   * Adds a menu separator.
   */
  void addMenuSeparator(String text, String text2);

  /**
   * Adds a menu action.
   */
  void addMenuAction(ToolbarAction copyFromSourceAction, String text, String text2);

  /**
   * Removes the menu entry of an action.
   *
   * @param anchor The ID of the action whose entry is removed.
   * @param category The category of the menu.
   */
  void removeMenuAction(String anchor, String category);

  /**
   * Adds a sub-menu.
   *
   * @param menu The sub-menu.
   * @param category The category of the menu.
   */
  void addSubmenu(javax.swing.JMenu menu, String category);
}
