/*
 * Static qName splitters; the private constructor throws to forbid instantiation.
 */
package ro.dalvetec.contentcompletion.external.api;

public final class NodeUtil {
  
  private NodeUtil() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  /**
   * Uses the last colon: "a:b" gives "b", "id" stays "id", and null stays null.
   */
  public static String getLocalName(String qName) {
    String local = qName;
    if(qName != null) {
      int i = qName.lastIndexOf(':');
      if(i != -1) {
        local = qName.substring(i + 1);
      }
    }
    return local;
  }
  

  /**
   * Uses the first colon: "a:b" gives "a", "id" gives an empty string, and null stays null.
   */
  public static String getPrefix(String qName) {
    String prefix = null;
    if(qName != null) {
      int i = qName.indexOf(':');
      prefix = "";
      if(i != -1) {
        prefix = qName.substring(0, i);
      }
    }
    return prefix;
  }
  
}
