package ro.dalvetec.ecss.conditions;

/**
 * The document type style cache.
 */
public class DocumentTypeStyleCache {
  /**
   * Gets the document styles.
   */
  public static void getDocumentStyles(String text, String text2) {
  }

  /**
   * Tells if loaded.
   */
  public static boolean isLoaded() {
    return false;
  }
}
