package ro.dalvetec.exml.editor;

/**
 * The search scope chooser.
 */
public class SearchScopeChooser {

  /**
   * The shared instance.
   */
  private static SearchScopeChooser instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static SearchScopeChooser getInstance() {
    if (instance == null) {
      instance = new SearchScopeChooser();
    }
    return instance;
  }
}
