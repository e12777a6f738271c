package ro.dalvetec.exml.editor.finders;

/**
 * The exception thrown if there is a problem in finding files.
 * 
 *
 */
public class FinderException extends Exception {

  /**
   * Constructor.
   * 
   * @param message Exception message.
   */
  public FinderException(String message) {
    // Carries a message only; no cause is attached.
    super(message);
  }

}
