package ro.dalvetec.exml.editor;

import java.net.URL;

import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.finders.FinderSettings;

/**
 * Creates the searches of the references to a component (declarations, usages) over a scope of
 * resources. The searches are made by the creator the find support registers, the program's finder
 * factory unless another is set.
 */
public class ReferenceSearchFactory {

  /**
   * Makes the searches.
   */
  public interface SearchCreator {

    /**
     * @param scope The resources searched.
     * @param systemId The system ID of the document the search starts from.
     * @param scopeURL The project or folder of the scope, may be <code>null</code>.
     * @param workingSets The working sets searched, may be <code>null</code>.
     * @param scanMode How the resources are found.
     * @return The search, <code>null</code> if it cannot be made.
     */
    ReferenceSearch createSearch(FinderSettings.ScopeType scope, String systemId, URL scopeURL,
        String[] workingSets, FinderSettings.ScanMode scanMode);
  }

  /**
   * The shared instance.
   */
  private static ReferenceSearchFactory instance;

  /**
   * Makes the searches, <code>null</code> if none is registered: by default the finder factory of
   * the program, over the scope chosen last (the current file when none was), without asking.
   */
  private volatile SearchCreator creator = (scope, systemId, scopeURL, workingSets, scanMode) ->
      FinderFactory.getInstance().createFinderWithoutAsking(scope, systemId, scopeURL, scanMode);

  /**
   * @return The shared instance.
   */
  public static synchronized ReferenceSearchFactory getInstance() {
    if (instance == null) {
      instance = new ReferenceSearchFactory();
    }
    return instance;
  }

  /**
   * @param creator Makes the searches; <code>null</code> to remove it.
   */
  public void setSearchCreator(SearchCreator creator) {
    this.creator = creator;
  }

  /**
   * Creates a search of references.
   *
   * @param scope The resources searched.
   * @param systemId The system ID of the document the search starts from.
   * @param scopeURL The project or folder of the scope, may be <code>null</code>.
   * @param workingSets The working sets searched, may be <code>null</code>.
   * @param scanMode How the resources are found.
   * @return The search, <code>null</code> if no creator is registered or it cannot make one.
   */
  public ReferenceSearch createSearch(FinderSettings.ScopeType scope, String systemId, URL scopeURL,
      String[] workingSets, FinderSettings.ScanMode scanMode) {
    SearchCreator current = creator;
    return current == null ? null : current.createSearch(scope, systemId, scopeURL, workingSets, scanMode);
  }
}
