package ro.dalvetec.exml.editor.finders;

/**
 * The options of a component search started from the search scope chooser.
 */
public class SearchOptions implements FinderOptions {
  /**
   * The options used when the user chose none.
   */
  private static final SearchOptions DEFAULT = new SearchOptions();

  /**
   * @return The options used when the user chose none.
   */
  public static SearchOptions getDefault() {
    return DEFAULT;
  }
}
