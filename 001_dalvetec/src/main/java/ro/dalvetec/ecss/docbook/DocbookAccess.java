package ro.dalvetec.ecss.docbook;

/**
 * The docbook access.
 */
public class DocbookAccess {
  /** The docbook access customizer. */
  private static Object docbookAccessCustomizer;

  /**
   * Sets the docbook access customizer.
   */
  public static void setDocbookAccessCustomizer(Object value) {
    docbookAccessCustomizer = value;
  }
}
