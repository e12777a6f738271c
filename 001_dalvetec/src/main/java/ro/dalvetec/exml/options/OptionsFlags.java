package ro.dalvetec.exml.options;

/**
 * The edition of the running product, as the options see it: Author, Developer or JSON Editor.
 * Set once at start, before the options are first read.
 */
public final class OptionsFlags {

  /**
   * <code>true</code> for the Author edition.
   */
  private static boolean author;
  /**
   * <code>true</code> for the Developer edition.
   */
  private static boolean developer;
  /**
   * <code>true</code> for the JSON Editor edition.
   */
  private static boolean json;

  /**
   * Static access only.
   */
  private OptionsFlags() {
  }

  /**
   * @param isAuthor <code>true</code> for the Author edition.
   */
  public static void setAuthor(boolean isAuthor) {
    author = isAuthor;
  }

  /**
   * @param isDeveloper <code>true</code> for the Developer edition.
   */
  public static void setDeveloper(boolean isDeveloper) {
    developer = isDeveloper;
  }

  /**
   * @param isJson <code>true</code> for the JSON Editor edition.
   */
  public static void setJson(boolean isJson) {
    json = isJson;
  }
}
