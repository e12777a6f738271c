package ro.dalvetec.exml.editor.indent;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * The formatting of a document detected while it is read: whether it is indented with tabs or
 * spaces, the indent size and the line separator. The detection runs on the text that passes
 * through a reader made by {@link #createDetectingReader(Reader, int, int)}.
 */
public class FormattingPreferences {
  /**
   * Indent kind: not detected.
   */
  public static final int INDENT_UNKNOWN = 0;
  /**
   * Indent kind: tabs.
   */
  public static final int INDENT_TABS = 1;
  /**
   * Indent kind: spaces.
   */
  public static final int INDENT_SPACES = 2;

  /**
   * Lines indented with tabs.
   */
  private int tabLines;
  /**
   * Lines indented with spaces.
   */
  private int spaceLines;
  /**
   * The greatest common divisor of the space indents seen.
   */
  private int spaceUnit;
  /**
   * The indent size used when none is detected.
   */
  protected int defaultIndentSize = 4;
  /**
   * The line width.
   */
  protected int lineWidth = 80;
  /**
   * The first line separator seen.
   */
  private String lineSeparator;
  /**
   * The spaces at the start of the current line, -1 after the first other character.
   */
  private int leadingSpaces;
  /**
   * <code>true</code> while at the start of a line.
   */
  private boolean lineStart = true;
  /**
   * <code>true</code> when the previous character was a carriage return.
   */
  private boolean afterCR;

  /**
   * Wraps a reader: the text read through it is analysed.
   *
   * @param reader The reader of the document.
   * @param indentSize The indent size used when none is detected.
   * @param width The line width.
   * @return The reader to read the document through.
   */
  public Reader createDetectingReader(Reader reader, int indentSize, int width) {
    if (indentSize > 0) {
      this.defaultIndentSize = indentSize;
    }
    if (width > 0) {
      this.lineWidth = width;
    }
    return new FilterReader(reader) {
      @Override
      public int read() throws IOException {
        int c = super.read();
        if (c != -1) {
          analyse((char) c);
        }
        return c;
      }

      @Override
      public int read(char[] cbuf, int off, int len) throws IOException {
        int count = super.read(cbuf, off, len);
        for (int i = 0; i < count; i++) {
          analyse(cbuf[off + i]);
        }
        return count;
      }
    };
  }

  /**
   * Analyses the next character of the document.
   *
   * @param c The character.
   */
  protected void analyse(char c) {
    if (c == '\n' || c == '\r') {
      if (lineSeparator == null) {
        if (c == '\n') {
          lineSeparator = afterCR ? "\r\n" : "\n";
        }
      }
      endLine();
      afterCR = c == '\r';
      return;
    }
    if (afterCR && lineSeparator == null) {
      lineSeparator = "\r";
    }
    afterCR = false;
    if (lineStart) {
      lineStart = false;
      leadingSpaces = 0;
      if (c == '\t') {
        tabLines++;
        leadingSpaces = -1;
        return;
      }
    }
    if (leadingSpaces >= 0) {
      if (c == ' ') {
        leadingSpaces++;
      } else {
        if (leadingSpaces > 0) {
          spaceLines++;
          spaceUnit = gcd(spaceUnit, leadingSpaces);
        }
        leadingSpaces = -1;
      }
    }
  }

  /**
   * Ends the current line.
   */
  private void endLine() {
    lineStart = true;
    leadingSpaces = 0;
  }

  /**
   * @param a A number.
   * @param b Another number.
   * @return Their greatest common divisor.
   */
  private static int gcd(int a, int b) {
    return b == 0 ? a : gcd(b, a % b);
  }

  /**
   * @return {@link #INDENT_TABS} or {@link #INDENT_SPACES}, whichever indents more lines, or
   * {@link #INDENT_UNKNOWN} when no indented line was read.
   */
  public int getIndentKind() {
    if (tabLines == 0 && spaceLines == 0) {
      return INDENT_UNKNOWN;
    }
    return tabLines >= spaceLines ? INDENT_TABS : INDENT_SPACES;
  }

  /**
   * @return <code>true</code> when the indentation was detected.
   */
  public boolean isIndentDetected() {
    return getIndentKind() != INDENT_UNKNOWN;
  }

  /**
   * @return The detected indent size for spaces, or the default one.
   */
  public int getIndentSize() {
    return getIndentKind() == INDENT_SPACES && spaceUnit > 0 ? spaceUnit : defaultIndentSize;
  }

  /**
   * @return The first line separator read, or the one of the system.
   */
  public String getLineSeparator() {
    return lineSeparator != null ? lineSeparator : System.lineSeparator();
  }
}
