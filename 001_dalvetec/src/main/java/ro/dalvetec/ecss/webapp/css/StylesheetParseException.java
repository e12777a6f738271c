/*
 * Checked exception carrying only a message, thrown for unsupported selectors and conditions.
 */
package ro.dalvetec.ecss.webapp.css;

public class StylesheetParseException extends Exception {
  
  public StylesheetParseException(String message) {
    super(message);
  }
}
