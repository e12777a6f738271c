package ro.dalvetec.exml.editor;

/**
 * The reference search factory.
 */
public class ReferenceSearchFactory {

  /**
   * The shared instance.
   */
  private static ReferenceSearchFactory instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static ReferenceSearchFactory getInstance() {
    if (instance == null) {
      instance = new ReferenceSearchFactory();
    }
    return instance;
  }
}
