package ro.dalvetec.exml.editor.finders;

/**
 * Where a search for references looks.
 */
public class SearchReferencesScope {

  /**
   * The scope settings.
   */
  private final SearchReferencesScopePO scope;

  /**
   * Constructor.
   *
   * @param scope The scope settings.
   */
  public SearchReferencesScope(SearchReferencesScopePO scope) {
    this.scope = scope;
  }

  /**
   * @return The scope settings.
   */
  public SearchReferencesScopePO getScope() {
    return scope;
  }
}
