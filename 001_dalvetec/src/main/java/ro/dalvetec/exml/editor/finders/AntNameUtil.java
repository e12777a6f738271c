package ro.dalvetec.exml.editor.finders;

/**
 * Gives the finders of components their options.
 */
public final class AntNameUtil {

  /**
   * Private constructor.
   */
  private AntNameUtil() {
  }

  /**
   * @return The options of the component searches started without a choice of the user (the
   *         default search options).
   */
  public static FinderOptions getFinderOptions() {
    return SearchOptions.getDefault();
  }
}
