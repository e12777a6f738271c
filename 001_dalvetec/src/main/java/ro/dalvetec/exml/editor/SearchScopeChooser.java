package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.SearchOptions;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Asks the user for the scope of a search of references: the current file, the project, a working
 * set or the workspace. The scope chosen for a search is offered first the next time.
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
   * The scope last chosen, by the name of the search.
   */
  private final Map<String, FinderSettings.ScopeType> chosen = new HashMap<>();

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
   * @param initialScope The scope offered first; {@link FinderSettings.ScopeType#SCOPE_UNDEFINED}
   *          to offer the one chosen last for this search.
   * @param scopeName The name of the search.
   * @param location The file the search starts from.
   * @param options The options of the search.
   * @param scanMode Where the search is started from.
   * @return The scope chosen, or <code>null</code> if the user cancelled.
   */
  public FinderSettings.ScopeType chooseScope(FinderSettings.ScopeType initialScope, String scopeName,
      URL location, SearchOptions options, FinderSettings.ScanMode scanMode) {
    FinderSettings.ScopeType[] scopes = {
        FinderSettings.ScopeType.SCOPE_CURRENT_FILE,
        FinderSettings.ScopeType.SCOPE_PROJECT,
        FinderSettings.ScopeType.SCOPE_WORKING_SET,
        FinderSettings.ScopeType.SCOPE_WORKSPACE};
    FinderSettings.ScopeType initial = initialScope;
    if (initial == null || initial == FinderSettings.ScopeType.SCOPE_UNDEFINED) {
      initial = chosen.getOrDefault(scopeName, FinderSettings.ScopeType.SCOPE_PROJECT);
    }
    String title = translator != null ? translator.getString("Choose_search_scope") : "Choose_search_scope";
    Object answer = JOptionPane.showInputDialog(null, scopeName, title,
        JOptionPane.QUESTION_MESSAGE, null, scopes, initial);
    if (answer instanceof FinderSettings.ScopeType) {
      chosen.put(scopeName, (FinderSettings.ScopeType) answer);
      return (FinderSettings.ScopeType) answer;
    }
    return null;
  }
}
