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
}
