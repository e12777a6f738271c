package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.Map;

/**
 * The ask record.
 */
public interface AskRecord {

  /**
   * Extracts the asks.
   */
  public static String extractAsks(String composedValue) {
    return null;
  }

  /**
   * Returns the default value.
   */
  String getDefaultValue();

  /**
   * Returns the message.
   */
  String getMessage();

  /**
   * Returns the options.
   */
  Map<String, String> getOptions();

  /**
   * Returns the type.
   */
  String getType();
}
