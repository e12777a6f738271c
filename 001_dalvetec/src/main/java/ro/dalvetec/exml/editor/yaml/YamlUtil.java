package ro.dalvetec.exml.editor.yaml;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Reads the values of a YAML document around the caret.
 */
public final class YamlUtil {

  /**
   * Static methods only.
   */
  private YamlUtil() {
  }

  /**
   * Finds the scalar value at an offset: the value of a "key: value" line or of a "- value" item,
   * without its quotes.
   *
   * @param doc The YAML document.
   * @param offset The offset.
   * @return The value, or <code>null</code> when the offset is not in a value of the document.
   */
  public static String getValueAtOffset(SyntaxDocumentBase doc, int offset) {
    try {
      return valueAt(doc, offset);
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * @param doc The YAML document.
   * @param offset The offset.
   * @return The value, or <code>null</code> when the offset is not in a value.
   * @throws BadLocationException When the offset is not in the document.
   */
  private static String valueAt(SyntaxDocumentBase doc, int offset) throws BadLocationException {
    Element line = doc.getDefaultRootElement().getElement(doc.getDefaultRootElement().getElementIndex(offset));
    int lineStart = line.getStartOffset();
    String text = doc.getText(lineStart, Math.max(0, Math.min(line.getEndOffset(), doc.getLength()) - lineStart));
    int valueStart = findValueStart(text);
    if (valueStart == -1) {
      return null;
    }
    int valueEnd = text.length();
    int comment = text.indexOf(" #", valueStart);
    if (comment != -1) {
      valueEnd = comment;
    }
    while (valueEnd > valueStart && Character.isWhitespace(text.charAt(valueEnd - 1))) {
      valueEnd--;
    }
    int caret = offset - lineStart;
    if (caret < valueStart || caret > valueEnd || valueStart == valueEnd) {
      return null;
    }
    String value = text.substring(valueStart, valueEnd);
    if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
        || value.startsWith("'") && value.endsWith("'"))) {
      value = value.substring(1, value.length() - 1);
    }
    return value;
  }

  /**
   * @param line A line of YAML.
   * @return Where its scalar value starts, or -1 when it has none.
   */
  private static int findValueStart(String line) {
    int i = 0;
    while (i < line.length() && Character.isWhitespace(line.charAt(i))) {
      i++;
    }
    if (line.startsWith("- ", i)) {
      i += 2;
    }
    char quote = 0;
    for (int j = i; j < line.length(); j++) {
      char c = line.charAt(j);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == ':' && (j + 1 == line.length() || Character.isWhitespace(line.charAt(j + 1)))) {
        i = j + 1;
        break;
      }
    }
    while (i < line.length() && line.charAt(i) == ' ') {
      i++;
    }
    return i < line.length() && line.charAt(i) != '\n' ? i : -1;
  }
}
