package ro.dalvetec.exml.editor.formatting;

import java.io.Reader;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.options.NotifyableMap;

/**
 * The formatting preferences of a document: those detected from its content, falling back on the
 * indent size and line width of the options.
 */
public class FormattingPreferences extends ro.dalvetec.exml.editor.indent.FormattingPreferences
    implements EditorLayoutInfo {

  /**
   * @param options The options giving the default indent size and line width, or
   * <code>null</code> for the built-in defaults.
   * @return New preferences, with nothing detected yet.
   */
  public static FormattingPreferences getPreferences(NotifyableMap options) {
    FormattingPreferences preferences = new FormattingPreferences();
    preferences.initFrom(options);
    return preferences;
  }

  /**
   * Takes the default indent size and line width from the options.
   *
   * @param options The options, or <code>null</code>.
   */
  protected void initFrom(NotifyableMap options) {
    if (options != null) {
      int size = options.getIntegerProperty("editor.indent.size.v9.2");
      int width = options.getIntegerProperty("editor.line.width");
      if (size > 0) {
        defaultIndentSize = size;
      }
      if (width > 0) {
        lineWidth = width;
      }
    }
  }

  /**
   * @param reader The reader of the document.
   * @param indentSize The indent size used when none is detected.
   * @param width The line width.
   * @return The reader to read the document through.
   */
  public Reader createDetectingReader(NonCloseableReader reader, int indentSize, int width) {
    return super.createDetectingReader(reader, indentSize, width);
  }

  /**
   * @return <code>true</code> when the indentation was detected.
   */
  public boolean isDetected() {
    return isIndentDetected();
  }

  /**
   * @return 0 when not detected, 1 for tabs, 2 for spaces.
   */
  public int getIndentType() {
    return getIndentKind();
  }

  /**
   * @return 0 when not detected, 1 for tabs, 2 for spaces.
   */
  public int getIndentMode() {
    return getIndentKind();
  }

  /**
   * @see ro.dalvetec.exml.editor.formatting.EditorLayoutInfo#getLineWidth()
   */
  @Override
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * @see ro.dalvetec.exml.editor.formatting.EditorLayoutInfo#isIndentWithTabs()
   */
  @Override
  public boolean isIndentWithTabs() {
    return getIndentKind() == INDENT_TABS;
  }
}
