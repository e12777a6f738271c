package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import java.io.Reader;

/**
 * The formatter util.
 */
public interface FormatterUtil {

  /**
   * Formats.
   */
  public static String format(Reader source) {
    return null;
  }
}
