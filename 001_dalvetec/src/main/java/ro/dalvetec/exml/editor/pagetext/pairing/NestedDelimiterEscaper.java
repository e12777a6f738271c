package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The nested delimiter escaper.
 */
public interface NestedDelimiterEscaper {

  /**
   * Escapes.
   */
  public static int escape(StringBuilder document, int caretOffset) {
    return 0;
  }

  /**
   * Unescapes.
   */
  public static int unescape(StringBuilder document, int caretOffset) {
    return 0;
  }
}
