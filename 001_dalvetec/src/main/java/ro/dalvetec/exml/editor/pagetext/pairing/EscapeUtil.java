package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The escape util.
 */
public interface EscapeUtil {

  /**
   * Unescapes.
   */
  public static void unescape(StringBuilder buffer, int value) {
  }
}
