package ro.dalvetec.ecss.conditions;

import java.util.Map;
import java.util.Set;

/**
 * The document type style cache.
 */
public class DocumentTypeStyleCache {
  /**
   * Gets the attribute style.
   */
  public static ProfilingAttributeStylePO getAttributeStyle(String text, String text2, String text3, String text4) {
    return null;
  }

  /**
   * Gets the attribute styles.
   */
  public static Map getAttributeStyles(String text, String text2) {
    return null;
  }

  /**
   * Gets the document styles.
   */
  public static Set<ProfilingAttributeStylePO> getDocumentStyles(String text, String text2) {
    return null;
  }

  /**
   * Tells if loaded.
   */
  public static boolean isLoaded() {
    return false;
  }
}
