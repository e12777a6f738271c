package ro.dalvetec.exml.editor.finders.actions;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The search action of a text page: searches the declarations or the references of the
 * component at the caret in the modules of the page.
 */
public class FindAction extends SearchAction {

  /**
   * Constructor.
   *
   * @param page The page the search starts from.
   * @param actionId The key of the action (also the key of its name).
   * @param largeIcon The toolbar icon, may be <code>null</code>.
   * @param smallIcon The menu icon, may be <code>null</code>.
   * @param searchMode Declarations, references or both.
   * @param modulesPage Gives the modules whose components are searched.
   * @param scope The scope searched.
   * @param askScope <code>true</code> to ask the scope each time.
   * @param description The description of the action.
   * @param scanMode What the search is used for.
   */
  public FindAction(XmlEditorBase page, String actionId, Icon largeIcon, Icon smallIcon,
      FinderSettings.SearchMode searchMode, XmlTextEditorPage modulesPage,
      FinderSettings.ScopeType scope, boolean askScope, String description,
      FinderSettings.ScanMode scanMode) {
    super(page, actionId, largeIcon, smallIcon, searchMode, modulesPage, scope, askScope,
        description, scanMode);
  }

  /**
   * Constructor of the page's Find action: searches the declarations and the references of the
   * component at the caret in the scope searched last.
   *
   * @param page The page the search starts from.
   * @param modulesPage Gives the modules whose components are searched.
   */
  public FindAction(XmlEditorBase page, XmlTextEditorPage modulesPage) {
    this(page, "Find", null, null, FinderSettings.SearchMode.MODE_FIND_REFERENCES_AND_DECLARATIONS,
        modulesPage, FinderSettings.ScopeType.SCOPE_PREVIOUS, false,
        I18nSupport.getTranslator().getString("Search_component_occurrences"),
        FinderSettings.ScanMode.USED_FROM_REFERENCES);
  }
}
