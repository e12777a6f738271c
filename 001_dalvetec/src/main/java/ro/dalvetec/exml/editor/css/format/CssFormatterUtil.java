package ro.dalvetec.exml.editor.css.format;

import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.Options;

/**
 * Formats and indents CSS: one rule after another, their declarations indented inside the
 * braces. Comments and strings are kept as they are.
 */
public class CssFormatterUtil {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CssFormatterUtil.class.getName());

  /**
   * Private constructor, static members only.
   */
  private CssFormatterUtil() {
  }

  /**
   * Formats CSS.
   *
   * @param reader The CSS.
   * @param systemId The location of the CSS, for the messages; may be empty.
   * @param curlyBracketOnNewLine <code>true</code> to put the opening brace of a rule on its own
   * line.
   * @param linePerProperty <code>true</code> to put each declaration on its own line.
   * @param preserveEmptyLines <code>true</code> to keep (one) empty line where the CSS has some.
   * @param spaceBeforeValue <code>true</code> to put a space between a property and its value.
   * @return The formatted CSS, <code>null</code> when it cannot be read or its braces do not
   * match.
   */
  public static String format(Reader reader, String systemId, boolean curlyBracketOnNewLine,
      boolean linePerProperty, boolean preserveEmptyLines, boolean spaceBeforeValue) {
    String css;
    try {
      StringBuilder text = new StringBuilder();
      char[] buffer = new char[8192];
      int read;
      while ((read = reader.read(buffer)) != -1) {
        text.append(buffer, 0, read);
      }
      css = text.toString();
    } catch (IOException e) {
      logger.debug("Cannot read the CSS " + systemId + ": " + e.getMessage(), e);
      return null;
    }
    int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
    StringBuilder unit = new StringBuilder();
    for (int i = 0; i < (indentSize > 0 ? indentSize : 2); i++) {
      unit.append(' ');
    }

    StringBuilder out = new StringBuilder();
    StringBuilder pending = new StringBuilder();
    // The declarations of the rule written on one line, when not one per line.
    StringBuilder declarations = new StringBuilder();
    int depth = 0;
    int newLines = 0;
    boolean firstInBlock = true;
    int i = 0;
    while (i < css.length()) {
      char c = css.charAt(i);
      if (c == '/' && i + 1 < css.length() && css.charAt(i + 1) == '*') {
        int end = css.indexOf("*/", i + 2);
        end = end == -1 ? css.length() : end + 2;
        if (pending.toString().trim().isEmpty()) {
          emptyLine(out, preserveEmptyLines && newLines > 1);
          line(out, unit, depth, css.substring(i, end));
          pending.setLength(0);
        } else {
          pending.append(css, i, end);
        }
        newLines = 0;
        i = end;
      } else if (c == '"' || c == '\'') {
        int end = i + 1;
        while (end < css.length() && css.charAt(end) != c) {
          end += css.charAt(end) == '\\' ? 2 : 1;
        }
        end = Math.min(end + 1, css.length());
        pending.append(css, i, end);
        i = end;
      } else if (c == '(') {
        // A function such as url(...) is kept whole, semicolons and braces included.
        int end = css.indexOf(')', i);
        end = end == -1 ? css.length() : end + 1;
        pending.append(css, i, end);
        i = end;
      } else if (c == '{') {
        emptyLine(out, preserveEmptyLines && newLines > 1 && !firstInBlock);
        String selector = collapse(pending);
        if (curlyBracketOnNewLine) {
          line(out, unit, depth, selector);
          line(out, unit, depth, "{");
        } else {
          line(out, unit, depth, selector.isEmpty() ? "{" : selector + " {");
        }
        depth++;
        firstInBlock = true;
        newLines = 0;
        i++;
      } else if (c == '}') {
        if (depth == 0) {
          logger.debug("Unmatched } in the CSS " + systemId);
          return null;
        }
        append(declarations, declaration(pending, depth, spaceBeforeValue));
        if (declarations.length() > 0) {
          line(out, unit, depth, declarations.toString());
          declarations.setLength(0);
        }
        depth--;
        line(out, unit, depth, "}");
        firstInBlock = false;
        newLines = 0;
        i++;
      } else if (c == ';') {
        if (depth == 0 || linePerProperty) {
          emptyLine(out, preserveEmptyLines && newLines > 1 && !firstInBlock);
          String declaration = declaration(pending, depth, spaceBeforeValue);
          if (!declaration.isEmpty()) {
            line(out, unit, depth, declaration);
          }
          firstInBlock = false;
        } else {
          append(declarations, declaration(pending, depth, spaceBeforeValue));
        }
        newLines = 0;
        i++;
      } else {
        if (c == '\n' && pending.toString().trim().isEmpty()) {
          newLines++;
        }
        pending.append(c);
        i++;
      }
    }
    if (depth != 0) {
      logger.debug("Unclosed { in the CSS " + systemId);
      return null;
    }
    String rest = declaration(pending, depth, spaceBeforeValue);
    if (!rest.isEmpty()) {
      line(out, unit, depth, rest);
    }
    return out.toString();
  }

  /**
   * @param pending The text of one declaration, without its semicolon; emptied.
   * @param depth The nesting depth.
   * @param spaceBeforeValue <code>true</code> to put a space between a property and its value.
   * @return The declaration formatted, with its semicolon; empty when there is none.
   */
  private static String declaration(StringBuilder pending, int depth, boolean spaceBeforeValue) {
    String declaration = collapse(pending);
    if (declaration.isEmpty()) {
      return declaration;
    }
    int colon = declaration.indexOf(':');
    if (depth > 0 && colon > 0 && !declaration.startsWith("@")) {
      declaration = declaration.substring(0, colon).trim() + (spaceBeforeValue ? ": " : ":")
          + declaration.substring(colon + 1).trim();
    }
    // The last declaration of a rule may have no semicolon; it gets one.
    return declaration + ';';
  }

  /**
   * Adds a declaration to those written on one line.
   *
   * @param declarations The declarations of the line.
   * @param declaration The declaration, may be empty.
   */
  private static void append(StringBuilder declarations, String declaration) {
    if (!declaration.isEmpty()) {
      if (declarations.length() > 0) {
        declarations.append(' ');
      }
      declarations.append(declaration);
    }
  }

  /**
   * @param pending Text gathered; emptied.
   * @return The text, trimmed, its runs of whitespace made single spaces.
   */
  private static String collapse(StringBuilder pending) {
    String text = pending.toString().trim().replaceAll("\\s+", " ");
    pending.setLength(0);
    return text;
  }

  /**
   * Writes an indented line.
   *
   * @param out The formatted CSS.
   * @param unit One level of indentation.
   * @param depth The nesting depth.
   * @param text The text of the line.
   */
  private static void line(StringBuilder out, CharSequence unit, int depth, String text) {
    for (int i = 0; i < depth; i++) {
      out.append(unit);
    }
    out.append(text).append('\n');
  }

  /**
   * Writes an empty line when asked and the output does not end with one.
   *
   * @param out The formatted CSS.
   * @param wanted <code>true</code> to write it.
   */
  private static void emptyLine(StringBuilder out, boolean wanted) {
    if (wanted && out.length() > 0 && !out.toString().endsWith("\n\n")) {
      out.append('\n');
    }
  }
}
