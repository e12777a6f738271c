package ro.dalvetec.exml.editor.projecteditingstate;

/**
 * Project editing state: the edition of the application whose editing state the projects keep.
 */
public class ProjectEditingState {

  /**
   * <code>true</code> in the author edition.
   */
  private static boolean author;

  /**
   * <code>true</code> in the JSON edition.
   */
  private static boolean json;

  /**
   * <code>true</code> in the developer edition.
   */
  private static boolean developer;

  /**
   * @param isAuthor <code>true</code> in the author edition.
   */
  public static void setAuthor(boolean isAuthor) {
    author = isAuthor;
  }

  /**
   * @param isJson <code>true</code> in the JSON edition.
   */
  public static void setJson(boolean isJson) {
    json = isJson;
  }

  /**
   * @param isDeveloper <code>true</code> in the developer edition.
   */
  public static void setDeveloper(boolean isDeveloper) {
    developer = isDeveloper;
  }
}
