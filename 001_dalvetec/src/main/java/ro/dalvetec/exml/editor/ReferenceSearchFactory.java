package ro.dalvetec.exml.editor;

/**
 * The reference search factory.
 */
public interface ReferenceSearchFactory {

  /**
   * Returns the instance.
   * (1 calls, e.g. ReferenceSearchFactory.getInstance().createSearch(FinderSettings.ScopeType.SCOPE_PREVIOUS,)
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
