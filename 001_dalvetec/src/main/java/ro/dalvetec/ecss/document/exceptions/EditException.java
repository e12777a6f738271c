package ro.dalvetec.ecss.document.exceptions;

/**
 * The edit exception.
 */
public class EditException extends Exception {
  /**
   * Constructor.
   */
  public EditException(String text) {
    super(text);
  }
}
