package ro.dalvetec.contentcompletion.xml.schema;

/**
 * Thrown when a read-only completion element (one that reads its grammar) is asked to change.
 */
public class OperationNotAllowedException extends UnsupportedOperationException {

  /**
   * Constructor.
   *
   * @param message What was refused.
   */
  public OperationNotAllowedException(String message) {
    super(message);
  }
}
