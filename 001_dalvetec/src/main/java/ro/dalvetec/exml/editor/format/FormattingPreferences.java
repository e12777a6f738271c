package ro.dalvetec.exml.editor.format;

import java.io.Reader;

import ro.dalvetec.options.NotifyableMap;

/**
 * The formatting preferences of a document, detected while the document is read, as used when the
 * document is loaded, compared and written back.
 */
public class FormattingPreferences extends ro.dalvetec.exml.editor.formatting.FormattingPreferences {

  /**
   * @param options The options giving the default indent size and line width, or
   * <code>null</code> for the built-in defaults.
   * @return New preferences, with nothing detected yet.
   */
  public static FormattingPreferences create(NotifyableMap options) {
    FormattingPreferences preferences = new FormattingPreferences();
    preferences.initFrom(options);
    return preferences;
  }

  /**
   * @param reader The reader of the document.
   * @param indentSize The indent size used when none is detected.
   * @param width The line width.
   * @return The reader to read the document through.
   */
  public Reader createReader(Reader reader, int indentSize, int width) {
    return createDetectingReader(reader, indentSize, width);
  }

  /**
   * @param reader The reader of the document.
   * @param indentSize The indent size used when none is detected.
   * @param width The line width.
   * @return The reader to read the document through.
   */
  public Reader format(Reader reader, int indentSize, int width) {
    return createDetectingReader(reader, indentSize, width);
  }

  /**
   * @param reader The reader of the document.
   * @param indentSize The indent size used when none is detected.
   * @param width The line width.
   * @return The reader to read the document through.
   */
  public Reader detectIndent(Reader reader, int indentSize, int width) {
    return createDetectingReader(reader, indentSize, width);
  }

  /**
   * @param reader The reader of the document.
   * @param indentSize The indent size used when none is detected.
   * @param width The line width.
   * @return The reader to read the document through.
   */
  public Reader detectFormat(Reader reader, int indentSize, int width) {
    return createDetectingReader(reader, indentSize, width);
  }

  /**
   * @return The line separator to write the document back with.
   */
  public String getFormattingInfo() {
    return getLineSeparator();
  }

  /**
   * @return 0 when not detected, 1 for tabs, 2 for spaces.
   */
  public int getIndentStyle() {
    return getIndentKind();
  }

  /**
   * @return <code>true</code> when the detected formatting is to be used.
   */
  public boolean isEnabled() {
    return isDetected();
  }

  /**
   * @return The tab size: the indent size.
   */
  public int getTabSize() {
    return getIndentSize();
  }
}
