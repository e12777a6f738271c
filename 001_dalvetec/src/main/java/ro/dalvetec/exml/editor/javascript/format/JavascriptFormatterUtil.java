package ro.dalvetec.exml.editor.javascript.format;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.Options;

/**
 * Formats JavaScript: keeps the line breaks of the code and indents each line by the nesting of
 * its braces, brackets and parentheses. Strings, template literals and comments are kept as they
 * are.
 */
public class JavascriptFormatterUtil {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JavascriptFormatterUtil.class.getName());

  /**
   * Private constructor, static members only.
   */
  private JavascriptFormatterUtil() {
  }

  /**
   * Formats JavaScript.
   *
   * @param reader The JavaScript.
   * @param lineSeparator The line separator of the result.
   * @param initialIndent The indent level of the first line.
   * @param braceOnNewLine <code>true</code> to put an opening brace on its own line,
   *        <code>false</code> to keep it at the end of the line before.
   * @param preserveEmptyLines <code>true</code> to keep (one) empty line where the code has some.
   * @param useTabs <code>true</code> to indent with tabs, <code>false</code> with the indent
   *        size of the options in spaces.
   * @return The formatted code, <code>null</code> when it cannot be read or its brackets do not
   *         match.
   */
  public static String format(Reader reader, String lineSeparator, int initialIndent,
      boolean braceOnNewLine, boolean preserveEmptyLines, boolean useTabs) {
    StringBuilder text = new StringBuilder();
    try {
      char[] buffer = new char[8192];
      int read;
      while ((read = reader.read(buffer)) != -1) {
        text.append(buffer, 0, read);
      }
    } catch (IOException e) {
      logger.debug("Cannot read the JavaScript: " + e.getMessage(), e);
      return null;
    }
    String unit;
    if (useTabs) {
      unit = "\t";
    } else {
      StringBuilder spaces = new StringBuilder();
      int size = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
      for (int i = 0; i < size; i++) {
        spaces.append(' ');
      }
      unit = spaces.toString();
    }

    List<String> out = new ArrayList<>();
    int depth = initialIndent;
    // The quote of the string or template literal, or '*' for a block comment, that goes on past
    // the end of the current line; 0 when the line starts in code.
    char open = 0;
    boolean lastEmpty = false;
    for (String line : text.toString().split("\r\n|\r|\n", -1)) {
      if (open != 0) {
        // Inside a multi-line comment or template literal: the text is kept as it is.
        out.add(rtrim(line));
        open = scan(line, open, null);
        lastEmpty = false;
        continue;
      }
      String code = line.trim();
      if (code.isEmpty()) {
        if (preserveEmptyLines && !lastEmpty && !out.isEmpty()) {
          out.add("");
          lastEmpty = true;
        }
        continue;
      }
      lastEmpty = false;
      int[] counts = new int[3];
      char after = scan(code, (char) 0, counts);
      int lineDepth = depth - counts[1];
      if (lineDepth < 0) {
        return null;
      }
      if (!braceOnNewLine && "{".equals(code) && !out.isEmpty() && canTakeBrace(out.get(out.size() - 1))) {
        out.set(out.size() - 1, out.get(out.size() - 1) + " {");
      } else if (braceOnNewLine && code.endsWith("{") && code.length() > 1 && after == 0
          && counts[2] == 1) {
        out.add(indent(unit, lineDepth) + rtrim(code.substring(0, code.length() - 1)));
        out.add(indent(unit, lineDepth) + "{");
      } else {
        out.add(indent(unit, lineDepth) + code);
      }
      depth += counts[0];
      if (depth < 0) {
        return null;
      }
      open = after;
    }
    if (depth != initialIndent || open != 0) {
      return null;
    }
    while (!out.isEmpty() && out.get(out.size() - 1).isEmpty()) {
      out.remove(out.size() - 1);
    }
    return String.join(lineSeparator, out) + lineSeparator;
  }

  /**
   * Scans a line of code for its brackets, skipping strings and comments.
   *
   * @param line The line.
   * @param open What the line starts inside ('*' for a comment, a quote), 0 for code.
   * @param counts When not <code>null</code>: [0] the change of nesting over the line, [1] the
   *        closing brackets the line starts with, [2] the opening braces that end the line's code.
   * @return What the next line starts inside, 0 for code.
   */
  private static char scan(String line, char open, int[] counts) {
    boolean leading = true;
    int trailingBraces = 0;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (open == '*') {
        if (c == '*' && i + 1 < line.length() && line.charAt(i + 1) == '/') {
          open = 0;
          i++;
        }
        continue;
      }
      if (open != 0) {
        if (c == '\\') {
          i++;
        } else if (c == open) {
          open = 0;
        }
        continue;
      }
      if (c == '/' && i + 1 < line.length() && line.charAt(i + 1) == '/') {
        break;
      }
      if (c == '/' && i + 1 < line.length() && line.charAt(i + 1) == '*') {
        open = '*';
        i++;
        continue;
      }
      if (c == '"' || c == '\'' || c == '`') {
        open = c;
        leading = false;
        trailingBraces = 0;
        continue;
      }
      if (counts != null) {
        if (c == '{' || c == '[' || c == '(') {
          counts[0]++;
          leading = false;
          trailingBraces = c == '{' ? trailingBraces + 1 : 0;
        } else if (c == '}' || c == ']' || c == ')') {
          counts[0]--;
          if (leading) {
            counts[1]++;
          }
          trailingBraces = 0;
        } else if (!Character.isWhitespace(c)) {
          leading = false;
          trailingBraces = 0;
        }
      }
    }
    if (counts != null) {
      counts[2] = trailingBraces;
    }
    // Quoted strings end with their line; comments and template literals go on.
    return open == '"' || open == '\'' ? 0 : open;
  }

  /**
   * @return <code>true</code> when a brace can be added at the end of the line: it is code, not a
   *         comment or an empty line.
   */
  private static boolean canTakeBrace(String line) {
    String code = line.trim();
    return !code.isEmpty() && !code.startsWith("//") && !code.startsWith("/*")
        && !code.startsWith("*") && !code.endsWith(";") && !code.endsWith("{") && !code.endsWith("}")
        && scan(code, (char) 0, null) == 0 && !code.contains("//");
  }

  /**
   * @return The indent of a nesting level.
   */
  private static String indent(String unit, int level) {
    StringBuilder indent = new StringBuilder();
    for (int i = 0; i < level; i++) {
      indent.append(unit);
    }
    return indent.toString();
  }

  /**
   * @return The line without its trailing whitespace.
   */
  private static String rtrim(String line) {
    int end = line.length();
    while (end > 0 && Character.isWhitespace(line.charAt(end - 1))) {
      end--;
    }
    return line.substring(0, end);
  }
}
