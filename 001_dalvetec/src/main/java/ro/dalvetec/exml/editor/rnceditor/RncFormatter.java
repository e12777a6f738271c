package ro.dalvetec.exml.editor.rnceditor;

import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Formats and indents a RELAX NG compact syntax schema: each line is indented by the depth of the
 * braces, parentheses and brackets it stands in, and a line longer than the line width is broken
 * after its commas and choice or interleave operators. Comments and literals are kept as they are.
 */
public class RncFormatter {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(RncFormatter.class.getName());

  /**
   * The location of the schema, for the messages.
   */
  private final String systemId;

  /**
   * The schema.
   */
  private final Reader reader;

  /**
   * The width lines are broken at.
   */
  private final int lineWidth;

  /**
   * One level of indentation.
   */
  private final String indentUnit;

  /**
   * Constructor.
   *
   * @param systemId The location of the schema, for the messages.
   * @param reader The schema.
   * @param lineWidth The width lines are broken at, 0 or less for no breaking.
   * @param indentSize The number of spaces of one level of indentation.
   * @param useTabs <code>true</code> to indent with tabs.
   */
  public RncFormatter(String systemId, Reader reader, int lineWidth, int indentSize, boolean useTabs) {
    this.systemId = systemId;
    this.reader = reader;
    this.lineWidth = lineWidth;
    StringBuilder unit = new StringBuilder();
    if (useTabs) {
      unit.append('\t');
    } else {
      for (int i = 0; i < (indentSize > 0 ? indentSize : 2); i++) {
        unit.append(' ');
      }
    }
    this.indentUnit = unit.toString();
  }

  /**
   * @return The formatted schema, <code>null</code> when it cannot be read.
   */
  public String format() {
    StringBuilder text = new StringBuilder();
    try {
      char[] buffer = new char[8192];
      int read;
      while ((read = reader.read(buffer)) != -1) {
        text.append(buffer, 0, read);
      }
    } catch (IOException e) {
      logger.debug("Cannot read the schema " + systemId + ": " + e.getMessage(), e);
      return null;
    }
    StringBuilder out = new StringBuilder();
    int depth = 0;
    for (String rawLine : text.toString().split("\r\n|\r|\n", -1)) {
      String line = rawLine.trim();
      // A line starting with closing brackets is indented as the line that opened them.
      int closing = 0;
      while (closing < line.length() && "}])".indexOf(line.charAt(closing)) != -1) {
        closing++;
      }
      int lineDepth = Math.max(0, depth - closing);
      String[] pieces = breakLine(line, lineDepth);
      for (int i = 0; i < pieces.length; i++) {
        // The pieces of a broken line are indented one level more than its first piece.
        indent(out, pieces[i].isEmpty() ? 0 : lineDepth + (i > 0 ? 1 : 0));
        out.append(pieces[i]).append('\n');
      }
      depth = Math.max(0, depth + nesting(line));
    }
    // The split leaves one empty piece after the last line end.
    int end = out.length();
    while (end > 0 && out.charAt(end - 1) == '\n') {
      end--;
    }
    out.setLength(end);
    return out.append('\n').toString();
  }

  /**
   * @param line A line, trimmed.
   * @param depth Its nesting depth.
   * @return The line, broken after commas and <code>|</code> or <code>&amp;</code> operators when
   * it is wider than the line width.
   */
  private String[] breakLine(String line, int depth) {
    int width = depth * indentUnit.length() + line.length();
    if (lineWidth <= 0 || width <= lineWidth || line.startsWith("#")) {
      return new String[] {line};
    }
    StringBuilder pieces = new StringBuilder();
    char quote = 0;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      pieces.append(c);
      if (quote != 0) {
        quote = c == quote ? 0 : quote;
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == '#') {
        pieces.append(line, i + 1, line.length());
        break;
      } else if ((c == ',' || c == '|' || c == '&') && i + 1 < line.length()) {
        pieces.append('\n');
        while (i + 1 < line.length() && line.charAt(i + 1) == ' ') {
          i++;
        }
      }
    }
    return pieces.toString().split("\n");
  }

  /**
   * @param line A line.
   * @return The brackets it opens less those it closes, outside literals and comments.
   */
  private static int nesting(String line) {
    int nesting = 0;
    char quote = 0;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (quote != 0) {
        quote = c == quote ? 0 : quote;
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == '#') {
        break;
      } else if ("{[(".indexOf(c) != -1) {
        nesting++;
      } else if ("}])".indexOf(c) != -1) {
        nesting--;
      }
    }
    return nesting;
  }

  /**
   * Writes the indentation of a depth.
   *
   * @param out The formatted schema.
   * @param depth The depth.
   */
  private void indent(StringBuilder out, int depth) {
    for (int i = 0; i < depth; i++) {
      out.append(indentUnit);
    }
  }
}
