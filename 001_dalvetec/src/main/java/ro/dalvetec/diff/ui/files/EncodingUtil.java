package ro.dalvetec.diff.ui.files;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Finds the encoding a merged XML content is saved in: the one of its XML declaration.
 */
public class EncodingUtil {

  /**
   * The encoding pseudo-attribute of an XML declaration.
   */
  private static final Pattern DECLARATION = Pattern.compile(
      "^\\s*<\\?xml[^>]*?encoding\\s*=\\s*[\"']([A-Za-z0-9._\\-]+)[\"']");

  /**
   * Utility class.
   */
  private EncodingUtil() {
  }

  /**
   * Reads the start of the content for its declared encoding; the content is rewound after.
   *
   * @param reader The content.
   * @param messages Receives the problems found, may be null.
   * @param defaultEncoding The encoding when none is declared, null for UTF-8.
   * @return The encoding.
   */
  public static String detectEncoding(NonCloseableReader reader, List messages, String defaultEncoding) {
    String encoding = defaultEncoding != null ? defaultEncoding : "UTF-8";
    char[] buffer = new char[512];
    try {
      int n = reader.read(buffer);
      if (n > 0) {
        String start = new String(buffer, 0, n);
        if (start.charAt(0) == '\uFEFF') {
          start = start.substring(1);
        }
        Matcher m = DECLARATION.matcher(start);
        if (m.find()) {
          encoding = m.group(1);
        }
      }
    } catch (IOException e) {
      if (messages != null) {
        messages.add(e.getMessage());
      }
    } finally {
      reader.rewind();
    }
    return encoding;
  }
}
