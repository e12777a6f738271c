package ro.dalvetec.exml.editor;

/**
 * The search scope chooser.
 */
public interface SearchScopeChooser {

  /**
   * Returns the instance.
   * (1 calls, e.g. SearchScopeChooser.getInstance().chooseScope()
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
