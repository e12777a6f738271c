package ro.dalvetec.ecss.editing.errors;

/**
 * The edit exception.
 */
public class EditException extends Exception {
  /**
   * Constructor.
   */
  public EditException(String message) {
    super(message);
  }

  /**
   * Gets the details.
   */
  public String getDetails() {
    return null;
  }
}
