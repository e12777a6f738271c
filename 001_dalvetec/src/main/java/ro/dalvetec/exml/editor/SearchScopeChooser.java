package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.SASearchReferencesScopePO;
import ro.dalvetec.exml.editor.finders.SearchOptions;
import ro.dalvetec.exml.editor.finders.SearchReferencesScopePO;
import ro.dalvetec.exml.editor.finders.SearchReferencesScopePanel;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.WorkingSetSearchScope;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Asks the user for the scope of a search of references in the scope panel of the searches
 * ({@link SearchReferencesScopePanel}): the project, or working sets the user defines there. The
 * scope and the working sets chosen are kept (with the editing state of the project, when there is
 * one) and offered the next time.
 */
public class SearchScopeChooser {

  /**
   * The shared instance.
   */
  private static SearchScopeChooser instance;

  /**
   * Translates the messages.
   */
  private static final Translator translator = I18nSupport.getTranslator();

  /**
   * The scope chosen last, <code>null</code> before any.
   */
  private SASearchReferencesScopePO scope;

  /**
   * The working sets the user defined.
   */
  private List<WorkingSetPO> workingSets = new ArrayList<>();

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static synchronized SearchScopeChooser getInstance() {
    if (instance == null) {
      instance = new SearchScopeChooser();
    }
    return instance;
  }

  /**
   * Asks the user for the scope of a search.
   *
   * @param initialScope The scope offered first; the one chosen last is offered.
   * @param scopeName The name of the search.
   * @param location The file the search starts from.
   * @param options The options of the search.
   * @param scanMode Where the search is started from.
   * @return The scope chosen ({@link FinderSettings.ScopeType#SCOPE_PROJECT} or
   *         {@link FinderSettings.ScopeType#SCOPE_WORKING_SET}), or <code>null</code> if the user
   *         cancelled.
   */
  public FinderSettings.ScopeType chooseScope(FinderSettings.ScopeType initialScope, String scopeName,
      URL location, SearchOptions options, FinderSettings.ScanMode scanMode) {
    URL project = getProjectURL();
    SearchReferencesScopePanel panel = new SearchReferencesScopePanel() {
      @Override
      protected void onScopeChanged() {
        // The scope is read when the user accepts it.
      }

      @Override
      protected void onWorkingSetsEnabledChanged(boolean enabled) {
        // Nothing else depends on it.
      }
    };
    panel.loadScope(getScope(project), getWorkingSets(project), location != null ? location.toExternalForm() : null);
    String title = translator != null ? translator.getString("Choose_search_scope") : "Choose_search_scope";
    int answer = JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);
    if (answer != JOptionPane.OK_OPTION || !panel.isScopeSelected()) {
      return null;
    }
    scope = panel.getScope();
    workingSets = new ArrayList<>(panel.getWorkingSets());
    if (project != null) {
      ProjectEditingStateManager.getInstance().setSearchComponentScope(project, scope);
      ProjectEditingStateManager.getInstance().setWorkingSets(project, workingSets.toArray(new WorkingSetPO[0]));
    }
    return scope.getScope();
  }

  /**
   * @return The working sets of the scope chosen last (its selected working sets and all those the
   *         user defined).
   */
  public WorkingSetSearchScope getWorkingSetScope() {
    URL project = getProjectURL();
    return new WorkingSetSearchScope(getScope(project), getWorkingSets(project));
  }

  /**
   * @param project The project, may be <code>null</code>.
   * @return The scope chosen last: the one kept with the project, else the one of this session.
   */
  private SASearchReferencesScopePO getScope(URL project) {
    SearchReferencesScopePO saved = project != null
        ? ProjectEditingStateManager.getInstance().getSearchComponentScope2(project) : null;
    return saved instanceof SASearchReferencesScopePO ? (SASearchReferencesScopePO) saved : scope;
  }

  /**
   * @param project The project, may be <code>null</code>.
   * @return The working sets: those kept with the project, else those of this session.
   */
  private List<WorkingSetPO> getWorkingSets(URL project) {
    WorkingSetPO[] saved = project != null ? ProjectEditingStateManager.getInstance().getWorkingSets2(project) : null;
    return saved != null ? new ArrayList<>(Arrays.asList(saved)) : workingSets;
  }

  /**
   * @return The project of the editors, <code>null</code> when none is open.
   */
  private static URL getProjectURL() {
    EditorManager editors = ApplicationContext.getInstance().getEditorManager();
    return editors instanceof DitaMapEditorManager && ((DitaMapEditorManager) editors).getProjectManager() != null
        ? ((DitaMapEditorManager) editors).getProjectManager().getProjectURL(null) : null;
  }
}
