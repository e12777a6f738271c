package ro.dalvetec.exml.editor.pagetext;

import javax.swing.Action;

import ro.dalvetec.ui.application.menu.ActionMenu;

/**
 * The page toolbar: the actions of a text page, in named groups.
 */
public interface PageToolbar {

  /**
   * Adds an action at the end of the toolbar.
   *
   * @param action The action.
   */
  void add(Action action);

  /**
   * Adds an action at the end of a group.
   *
   * @param action The action.
   * @param group The group.
   */
  void addAction(Action action, String group);

  /**
   * Adds a separator.
   */
  void addSeparator();

  /**
   * Adds a separator after an item of a group.
   *
   * @param id The identifier of the item.
   * @param group The group.
   */
  void addSeparatorToGroup(String id, String group);

  /**
   * Adds a menu to a group.
   *
   * @param menu The menu.
   * @param group The group.
   */
  void addMenu(ActionMenu menu, String group);

  /**
   * Adds an action to a group, under an identifier.
   *
   * @param action The action.
   * @param id The identifier of the item.
   * @param group The group.
   */
  void addActionToGroup(Action action, String id, String group);
}
