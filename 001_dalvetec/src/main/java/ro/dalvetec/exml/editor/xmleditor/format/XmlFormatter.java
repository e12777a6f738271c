package ro.dalvetec.exml.editor.xmleditor.format;

import java.io.StringReader;

/**
 * The xml formatter.
 */
public interface XmlFormatter {

  /**
   * Formats.
   * (1 calls, e.g. result = new StringBuffer(XmlFormatter.format(new StringReader(result.toString()), null));)
   */ /*FIX*/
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
