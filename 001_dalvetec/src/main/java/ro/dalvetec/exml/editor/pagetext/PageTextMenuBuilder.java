package ro.dalvetec.exml.editor.pagetext;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The page text menu builder.
 */
public interface PageTextMenuBuilder {

  /**
   * Adds a menu separator.
   *
   * @param anchor The ID of the action the separator goes after.
   * @param category The category of the menu.
   */
  void addMenuSeparator(String anchor, String category);

  /**
   * Adds a menu entry for an action.
   *
   * @param action The action.
   * @param anchor The ID of the action the entry goes after.
   * @param category The category of the menu.
   */
  void addMenuAction(ToolbarAction action, String anchor, String category);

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
