package ro.dalvetec.exml.editor.finders.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.ActionConstants.MenuItemType;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Turns on or off the marking, in a text page, of the occurrences of the component at the caret
 * (a check box item).
 */
public class MarkOccurrencesAction extends ToolbarAction {

  /**
   * The page whose occurrences are marked.
   */
  private final XmlTextEditorPage modulesPage;

  /**
   * Constructor.
   *
   * @param page The page.
   * @param modulesPage The page whose occurrences are marked.
   */
  public MarkOccurrencesAction(XmlEditorBase page, XmlTextEditorPage modulesPage) {
    super(I18nSupport.getTranslator(), "Mark_occurrences", "Edit");
    this.modulesPage = modulesPage;
    setMenuItemType(MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
  }

  /**
   * Marks the occurrences when the action is now selected, removes the marks when it is not.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    modulesPage.setOccurrencesEnabled(isSelected());
  }
}
