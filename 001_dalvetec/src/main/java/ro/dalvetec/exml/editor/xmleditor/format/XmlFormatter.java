package ro.dalvetec.exml.editor.xmleditor.format;

import java.io.StringReader;

/**
 * The xml formatter.
 */
public interface XmlFormatter {

  /**
   * Formats.
   */
  public static String format(StringReader stringReader, Object object) {
    return null;
  }

  /**
   * Formats.
   */
  public static String format(String strResult) {
    return null;
  }

  /**
   * Formats the text.
   */
  public static String formatText(String result) {
    return null;
  }
}
