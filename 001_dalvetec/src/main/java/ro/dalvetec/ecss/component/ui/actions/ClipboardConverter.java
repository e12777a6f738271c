package ro.dalvetec.ecss.component.ui.actions;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.editor.db.markdown.MarkdownToDitaConverter;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.basic.util.StringUtil;

/**
 * Converts clipboard content to a suitable representation to be inserted in the application.
 */
public class ClipboardConverter {

  /**
   * Pattern for heading marks
   */
  private static final Pattern headingPattern = Pattern.compile("^(\\s*)#");
  /**
   * Pattern for ordered list
   */
  private static final Pattern orderedListPattern = Pattern.compile("^(\\s*)(\\d*)(\\s*)\\.");
  /**
   * Pattern for bullet list
   */
  private static final Pattern bulletPattern = Pattern.compile("^(\\s*)\\-");
  /**
   * Pattern for quote element
   */
  private static final Pattern quotePattern = Pattern.compile("^(\\s*)\\>");
  /**
   * Pattern for code block
   */
  private static final Pattern codeBlockPattern = Pattern.compile("^    ");
  /**
   * List of markers which makes a text looks like a Markdown.
   */
  private static final String[] markdownMarkers = {
    "*", "''", "--", "==",
    "__", " _", "`",
    "](", "!["};
  
  /**
   * Converts sent text content to a suitable HTML content to be inserted into the application.
   * @param input Input reader.
   * @return The converted content in HTML format or <code>null</code> on empty content.
   * @throws IOException When IOException occurs during text reading.
   */
  public static String convertToHtml(Reader input) throws IOException {
    // Returns null for null input, and for text that is a single line after trimming and does not
    // look like Markdown. For example, "a\nb" becomes
    // "<html><head></head><body><p>a</p><p>b</p></body></html>".
    String cHtml = null;
    if (input != null) {
      String cText = IOUtil.read(input).toString();
      if (looksLikeWikiText(cText)) {
        cHtml = MarkdownToDitaConverter.getInstance().buildHtmlPreview(cText, false, null, false);
      }
      // If the Markdown conversion gives null or an empty result, the plain-line fallback below is
      // used instead.
      if (cHtml == null || cHtml.isEmpty()) {
        // Just insert the text in paragraphs.
        if (cText.trim().contains("\n")) {
          // With delimiters not returned, consecutive newlines merge, so blank lines produce no
          // empty paragraphs. A '\r' before '\n' stays inside the line.
          StringTokenizer lines = new StringTokenizer(cText, "\n", false);
          if (lines.hasMoreTokens()) {
            StringBuilder html = new StringBuilder();
            html.append("<html><head></head><body>");
            while (lines.hasMoreTokens()) {
              String line = lines.nextToken();
              html.append("<p>");
              html.append(BasicXmlUtil.escape(line));
              html.append("</p>");
            }
            html.append("</body></html>");
            cHtml = html.toString();
          }
        }
      }
    }
    return cHtml;
  }
  
  /**
   * Checks if a text looks like an Markdown.
   * @param text Text to check.
   * @return <code>true</code> it looks like an Markdown.
   */
  static boolean looksLikeWikiText(String text) {
    boolean looksAsWikiText = false;
    // A single marker anywhere, such as "*" or "--" in ordinary prose, is enough to route the text
    // through the Markdown converter.
    if (StringUtil.containsAny(text, markdownMarkers)) {
      looksAsWikiText = true;
    } else {
      // Check if any line begins with a "special" character.
      String[] lines = text.split("\n");
      for (int i = 0; i < lines.length; i++) {
        // Each pattern is anchored at the start of a single line. For example, "  - item" matches
        // the bullet pattern and ". x" matches the ordered-list pattern, because the digits are
        // optional.
        if (   headingPattern.matcher(lines[i]).find() 
            || orderedListPattern.matcher(lines[i]).find() 
            || bulletPattern.matcher(lines[i]).find() 
            || quotePattern.matcher(lines[i]).find() 
            || codeBlockPattern.matcher(lines[i]).find()) {
          looksAsWikiText = true;
          break;
        }
      }
    }
    return looksAsWikiText;
  }
  
  /**
   * Checks and creates a fully qualified URL if the input argument is a valid URL.
   * 
   * @param url String representation of the URL. May be <code>null</code>.
   * @return Fully qualified URL object. <code>null</code> if the argument is not a valid URL. 
   * */
  public static URL toUrl(String url) {
    URL validatedUrl = null;
    if (url != null) {
      boolean containsWhiteSpaces = false;
      for (int i = 0; i < url.length(); i++) {
        if (CharacterClassifier.isWhitespace(url.charAt(i))) {
          containsWhiteSpaces = true;
          break;
        }
      }

      if (!containsWhiteSpaces) {
        if (url.startsWith("www.")) {
          url = "http://" + url;
        }

        try {
          validatedUrl = URLUtil.correct(new URL(url));
        } catch (MalformedURLException e) {
          // Not a valid URL.
        }
      }
    }

    return validatedUrl;
  }
}
