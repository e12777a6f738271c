package ro.dalvetec.ecss.css;

/**
 * The string content.
 */
public class StringContent {
  /**
   * Gets the value.
   */
  public String getValue() {
    return null;
  }
}
