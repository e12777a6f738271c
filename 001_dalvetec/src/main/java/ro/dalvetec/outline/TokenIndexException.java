package ro.dalvetec.outline;

/**
 * A serialized token index path that can't be read.
 */
public class TokenIndexException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param message What is wrong with it.
   */
  public TokenIndexException(String message) {
    super(message);
  }
}
