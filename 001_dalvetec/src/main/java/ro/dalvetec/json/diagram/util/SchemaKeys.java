package ro.dalvetec.json.diagram.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the keys of the diagram nodes and the tokens of JSON pointers.
 */
public final class SchemaKeys {

  /** Separates an array name from the index in the name of an array item node. */
  private static final String INDEX_SEPARATOR = " / ";

  /**
   * Utility class.
   */
  private SchemaKeys() {
  }

  /**
   * @param key The key of a node: a property or keyword name, or "name / index" for an item of
   * an array of schemas.
   * @return The (unescaped) pointer token that addresses the node: the name, or the index.
   */
  public static String toPointerToken(String key) {
    if (key == null) {
      return null;
    }
    int separator = key.lastIndexOf(INDEX_SEPARATOR);
    return separator >= 0 ? key.substring(separator + INDEX_SEPARATOR.length()) : key;
  }

  /**
   * @param pointer A JSON pointer, "/a/b" or "#/a/b".
   * @return Its tokens, unescaped ("~1" is "/", "~0" is "~"); a list that can be changed.
   */
  public static List<String> refTokens(String pointer) {
    List<String> tokens = new ArrayList<>();
    String p = pointer.startsWith("#") ? pointer.substring(1) : pointer;
    if (p.startsWith("/")) {
      for (String token : p.substring(1).split("/", -1)) {
        tokens.add(token.replace("~1", "/").replace("~0", "~"));
      }
    }
    return tokens;
  }
}
