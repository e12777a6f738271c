package ro.dalvetec.syntaxhighlight;

import java.awt.font.TextAttribute;

import javax.swing.text.Document;

/**
 * Text helpers of the painters of highlighted documents.
 */
public final class DocumentUtil {

  /**
   * No instances.
   */
  private DocumentUtil() {
  }

  /**
   * @param text Token text, such as an attribute value with its quotes.
   * @return The text without the quotes (single or double) around it; the text itself when it is
   *         not quoted.
   */
  public static String unquote(String text) {
    if (text != null && text.length() >= 2) {
      char first = text.charAt(0);
      if ((first == '"' || first == '\'') && text.charAt(text.length() - 1) == first) {
        return text.substring(1, text.length() - 1);
      }
    }
    return text;
  }

  /**
   * @param document A document.
   * @return <code>true</code> if its run direction, as Swing keeps it in the document properties,
   *         is right to left.
   */
  public static boolean isRightToLeft(Document document) {
    return document != null
        && TextAttribute.RUN_DIRECTION_RTL.equals(document.getProperty(TextAttribute.RUN_DIRECTION));
  }
}
