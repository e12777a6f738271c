package ro.dalvetec.exml.editor.pagetext;

import ro.dalvetec.exml.editor.xsdeditor.page.actions.ModifyAllMatchesAction;

import ro.dalvetec.ui.application.menu.ActionMenu;

import ro.dalvetec.exml.editor.xmleditor.text.actions.TextModeAction;

/**
 * The page toolbar.
 */
public interface PageToolbar {

  /**
   * Adds an item.
   */
  void add(TextModeAction antTextAction);

  /**
   * Adds a separator.
   */
  void addSeparator();

  /**
   * Adds a separator to group.
   */
  void addSeparatorToGroup(String text, String text2);

  /**
   * Adds a menu.
   */
  void addMenu(ActionMenu searchMenu, String text);

  /**
   * Adds a action to group.
   */
  void addActionToGroup(ModifyAllMatchesAction modifyAllMatchesAction, String text, String text2);
}
