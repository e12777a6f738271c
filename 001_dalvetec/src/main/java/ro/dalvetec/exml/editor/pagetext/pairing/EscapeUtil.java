package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * Undoes the escaping of the text of a comment when the comment is removed.
 */
public interface EscapeUtil {

  /**
   * Turns each <code>-\-</code> of the text of a removed comment back into <code>--</code>.
   *
   * @param buffer The text, changed in place.
   * @param value An offset in the text.
   * @see NestedDelimiterEscaper#unescape(StringBuilder, int)
   */
  public static void unescape(StringBuilder buffer, int value) {
    NestedDelimiterEscaper.unescape(buffer, value);
  }
}
