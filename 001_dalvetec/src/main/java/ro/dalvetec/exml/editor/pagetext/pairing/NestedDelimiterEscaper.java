package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * Escapes the text put in an XML comment: a comment cannot hold <code>--</code>, so each
 * <code>--</code> becomes <code>-\-</code>, and back when the comment is removed. A caret offset
 * is kept at the same place in the text.
 */
public final class NestedDelimiterEscaper {

  /**
   * Private constructor: static methods only.
   */
  private NestedDelimiterEscaper() {
  }

  /**
   * Escapes each <code>--</code> of a text as <code>-\-</code>.
   *
   * @param document The text, changed in place.
   * @param caretOffset An offset in the text.
   * @return The offset at the same place in the changed text.
   */
  public static int escape(StringBuilder document, int caretOffset) {
    int caret = caretOffset;
    int i = 0;
    while (i + 1 < document.length()) {
      if (document.charAt(i) == '-' && document.charAt(i + 1) == '-') {
        document.insert(i + 1, '\\');
        if (i + 1 < caret) {
          caret++;
        }
        // Continue from the second dash, which may start another pair.
        i += 2;
      } else {
        i++;
      }
    }
    return caret;
  }

  /**
   * Turns each <code>-\-</code> of a text back into <code>--</code>.
   *
   * @param document The text, changed in place.
   * @param caretOffset An offset in the text.
   * @return The offset at the same place in the changed text.
   */
  public static int unescape(StringBuilder document, int caretOffset) {
    int caret = caretOffset;
    int i = 0;
    while (i + 2 < document.length()) {
      if (document.charAt(i) == '-' && document.charAt(i + 1) == '\\' && document.charAt(i + 2) == '-') {
        document.deleteCharAt(i + 1);
        if (i + 1 < caret) {
          caret--;
        }
      }
      i++;
    }
    return caret;
  }
}
