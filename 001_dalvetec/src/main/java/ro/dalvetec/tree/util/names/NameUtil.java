package ro.dalvetec.tree.util.names;

/**
 * Names of the nodes of trees.
 */
public final class NameUtil {

  /**
   * No instances.
   */
  private NameUtil() {
  }

  /**
   * @param name A name, maybe quoted (<code>"name"</code>, <code>[name]</code> or <code>`name`</code>).
   * @return The name without the quotes and the surrounding whitespace.
   */
  public static String normalizeName(String name) {
    if (name == null) {
      return null;
    }
    String n = name.trim();
    if (n.length() >= 2) {
      char first = n.charAt(0);
      char last = n.charAt(n.length() - 1);
      if ((first == '"' && last == '"') || (first == '[' && last == ']') || (first == '`' && last == '`')) {
        n = n.substring(1, n.length() - 1);
      }
    }
    return n;
  }
}
