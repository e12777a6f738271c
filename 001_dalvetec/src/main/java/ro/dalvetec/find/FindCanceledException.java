package ro.dalvetec.find;

/**
 * Thrown when the user cancels a find or replace operation.
 */
public class FindCanceledException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   */
  public FindCanceledException() {
    super("Canceled");
  }
}
