package ro.dalvetec.exml.editor.pagetext;

import ro.dalvetec.ui.application.menu.ActionMenu;

import ro.dalvetec.exml.editor.xmleditor.page.selection.ResourceSelectionAction;
import ro.dalvetec.exml.editor.xsdeditor.page.actions.ChangeSchemaVersionAction;
import ro.dalvetec.exml.editor.xsdeditor.page.actions.FlattenSchemaAction;

/**
 * The page text menu.
 */
public interface PageTextMenu {

  /**
   * Inserts the action.
   */
  void insertAction(ResourceSelectionAction compareAction, String text, String text2);

  /**
   * Inserts the action.
   */
  void insertAction(FlattenSchemaAction showDependentResourcesAction, String text, String text2);

  /**
   * Inserts the action.
   */
  void insertAction(ChangeSchemaVersionAction flattenSchemaAction, String text, String text2);

  /**
   * Inserts the separator.
   */
  void insertSeparator(String text, String text2);

  /**
   * Inserts the submenu.
   */
  void insertSubmenu(ActionMenu search, String text);
}
