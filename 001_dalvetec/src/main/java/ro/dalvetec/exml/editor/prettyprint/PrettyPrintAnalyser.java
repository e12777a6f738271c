package ro.dalvetec.exml.editor.prettyprint;

import java.io.Reader;

import ro.dalvetec.exml.editor.format.FormattingPreferences;

/**
 * Analyses the formatting of the document of an editor when it is read, so that the editor and
 * the pretty printer follow the indentation the document already has.
 */
public class PrettyPrintAnalyser extends FormattingPreferences {

  /**
   * @param reader The reader of the document.
   * @param indentSize The indent size used when none is detected.
   * @param width The line width.
   * @return The reader to read the document through.
   */
  public Reader createAnalysingReader(Reader reader, int indentSize, int width) {
    return createDetectingReader(reader, indentSize, width);
  }

  /**
   * @return <code>true</code> when the formatting was detected.
   */
  public boolean hasDetectedSettings() {
    return isDetected();
  }

  /**
   * @return 0 when not detected, 1 for tabs, 2 for spaces.
   */
  public int getDetectedIndentType() {
    return getIndentKind();
  }

  /**
   * @return The detected indent size.
   */
  public int getDetectedIndentSize() {
    return getIndentSize();
  }

  /**
   * @return The line width.
   */
  public int getDetectedLineWidth() {
    return getLineWidth();
  }
}
