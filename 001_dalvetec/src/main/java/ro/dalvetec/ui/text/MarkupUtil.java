package ro.dalvetec.ui.text;

/**
 * Turns texts with markup (HTML, XML) into plain text.
 */
public class MarkupUtil {

  /**
   * Private constructor, static access only.
   */
  private MarkupUtil() {
  }

  /**
   * @param text A text.
   * @return <code>true</code> if the text has tags.
   */
  public static boolean isMarkup(String text) {
    return text != null && text.matches("(?s).*<[a-zA-Z/!?][^<>]*>.*");
  }

  /**
   * Removes the tags of a text, turns line breaks and paragraph ends into new lines, decodes the
   * usual entities and collapses the spaces.
   *
   * @param text The text.
   * @return The plain text.
   */
  public static String toPlainText(String text) {
    if (text == null) {
      return null;
    }
    String s = text.replaceAll("(?i)<br\\s*/?>|</p>|</div>|</li>", "\n");
    s = s.replaceAll("(?s)<!--.*?-->", "").replaceAll("<[^<>]*>", "");
    s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
        .replace("&nbsp;", " ").replace("&amp;", "&");
    s = s.replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll(" *\n *", "\n").trim();
    return s;
  }
}
