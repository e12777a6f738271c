package ro.dalvetec.exml.editor;

/**
 * The finder factory.
 */
public class FinderFactory {

  /**
   * The shared instance.
   */
  private static FinderFactory instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static FinderFactory getInstance() {
    if (instance == null) {
      instance = new FinderFactory();
    }
    return instance;
  }
}
