package ro.dalvetec.ecss.css;

/**
 * The string content.
 */
public interface StringContent {
  /**
   * Gets the value.
   */
  String getValue();
}
