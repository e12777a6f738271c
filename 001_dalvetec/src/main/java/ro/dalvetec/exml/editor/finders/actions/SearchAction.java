package ro.dalvetec.exml.editor.finders.actions;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.FinderFactory;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.components.ResourceComponent;
import ro.dalvetec.exml.editor.finders.AntNameUtil;
import ro.dalvetec.exml.editor.finders.FinderException;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.SearchFinder;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Searches the declarations or the references of a component (the one at the caret of a page, or
 * one given by the quick assist) in the documents of a scope, and shows them in the search
 * results.
 */
public class SearchAction extends ToolbarAction implements ComponentAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SearchAction.class.getName());

  /**
   * The page the search starts from.
   */
  protected final XmlEditorBase page;

  /**
   * The modules whose components are searched.
   */
  private final ModuleType[] modules;

  /**
   * Declarations, references or both.
   */
  private final FinderSettings.SearchMode searchMode;

  /**
   * The scope searched ({@link FinderSettings.ScopeType#SCOPE_UNDEFINED} to ask it).
   */
  private final FinderSettings.ScopeType scope;

  /**
   * What the search is used for.
   */
  private final FinderSettings.ScanMode scanMode;

  /**
   * Constructor.
   *
   * @param actionId The key of the action.
   * @param name The name of the action.
   * @param largeIcon The toolbar icon, may be <code>null</code>.
   * @param smallIcon The menu icon, may be <code>null</code>.
   * @param page The page the search starts from.
   * @param modules The modules whose components are searched.
   * @param searchMode Declarations, references or both.
   * @param scope The scope searched.
   * @param scanMode What the search is used for.
   */
  public SearchAction(String actionId, String name, Icon largeIcon, Icon smallIcon,
      XmlEditorBase page, ModuleType[] modules, FinderSettings.SearchMode searchMode,
      FinderSettings.ScopeType scope, FinderSettings.ScanMode scanMode) {
    super(actionId, name, largeIcon, smallIcon, "References", true);
    this.page = page;
    this.modules = modules;
    this.searchMode = searchMode;
    this.scope = scope;
    this.scanMode = scanMode;
  }

  /**
   * Constructor of a page's search action (the form the text pages use).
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
  public SearchAction(XmlEditorBase page, String actionId, Icon largeIcon, Icon smallIcon,
      FinderSettings.SearchMode searchMode, XmlTextEditorPage modulesPage,
      FinderSettings.ScopeType scope, boolean askScope, String description,
      FinderSettings.ScanMode scanMode) {
    this(actionId, I18nSupport.getTranslator().getString(actionId), largeIcon, smallIcon, page,
        modulesPage.getModuleTypes(), searchMode,
        askScope ? FinderSettings.ScopeType.SCOPE_UNDEFINED : scope, scanMode);
    setDescription(description);
  }

  /**
   * Searches the component at the caret of the page.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    DocumentTypeProvider documentTypeProvider = page.getParentEditor().getDocumentTypeProvider();
    SchemaManager schemaManager =
        documentTypeProvider != null ? documentTypeProvider.getSchemaManager() : null;
    try {
      ComponentMatcher component = ComponentRegistry.forModules(modules).findComponent(
          page.getHighlightDocument(), schemaManager,
          page.getPage().getActiveComponent().getCaretPosition(), page.getSystemId(), scanMode);
      if (component != null) {
        performOn(component, false);
      }
    } catch (CannotRecognizeIDException ex) {
      logger.debug(ex.getMessage(), ex);
    }
  }

  /**
   * Searches a component, in a background thread.
   *
   * @param component The component.
   * @param fromQuickAssist <code>true</code> when the quick assist asks.
   */
  @Override
  public void performOn(ResourceComponent component, boolean fromQuickAssist) {
    Thread search = new Thread(() -> search(component), "Search " + getActionId());
    search.setDaemon(true);
    search.start();
  }

  /**
   * Searches a component in the scope (asked again when the scope chosen before cannot be
   * searched) and shows the occurrences found.
   *
   * @param component The component.
   */
  private void search(ResourceComponent component) {
    URL projectFile = page.getParentEditor().getEditorManager().getProjectManager()
        .getProjectURL(null);
    String systemId = component.getSystemId() != null ? component.getSystemId() : page.getSystemId();
    FinderSettings.ScopeType scopeToUse = scope;
    while (true) {
      ReferenceSearch documents = FinderFactory.getInstance().createFinder(scopeToUse, systemId,
          projectFile, AntNameUtil.getFinderOptions(), scanMode);
      if (documents == null) {
        return;
      }
      List<DocumentPositionedInfo> found = new ArrayList<>();
      try {
        new SearchFinder(documents, modules).find(component, searchMode, scanMode,
            (location, resource) -> found.add(location));
      } catch (FinderException ex) {
        if (scopeToUse == FinderSettings.ScopeType.SCOPE_UNDEFINED) {
          return;
        }
        scopeToUse = FinderSettings.ScopeType.SCOPE_UNDEFINED;
        continue;
      }
      String title = getName() + " - " + component.getName();
      SwingTasks.runInSwingThread(
          () -> ApplicationContext.getInstance().updateSearchReferencesResults(title, found, true));
      return;
    }
  }
}
