package ro.dalvetec.json.diagram.search;

/**
 * Brings JSON pointers and references to one form, so that equal ones compare equal.
 */
public final class JsonPointerUtil {

  /**
   * Utility class.
   */
  private JsonPointerUtil() {
  }

  /**
   * @param ref A pointer ("/a/b") or a reference ("s.json#/a/b").
   * @return The same without a trailing "/" or "#": "s.json#/a/" and "s.json#/a" both give
   * "s.json#/a", "s.json#" gives "s.json".
   */
  public static String normalize(String ref) {
    String result = ref;
    while (result.length() > 1 && (result.endsWith("/") || result.endsWith("#"))) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }
}
