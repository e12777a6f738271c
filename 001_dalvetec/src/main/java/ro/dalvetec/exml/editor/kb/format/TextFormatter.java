package ro.dalvetec.exml.editor.kb.format;

import java.io.Reader;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.FormatException;

/**
 * Formats (pretty prints) a text.
 */
public interface TextFormatter {
  /**
   * @param source The text.
   * @return The formatted text.
   * @throws FormatException When the text cannot be formatted.
   */
  String format(Reader source) throws FormatException;
}
