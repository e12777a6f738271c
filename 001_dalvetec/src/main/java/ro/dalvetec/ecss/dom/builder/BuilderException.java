package ro.dalvetec.ecss.dom.builder;

/**
 * Describes a build exception.
 *
 */
public class BuilderException extends RuntimeException {

  /**
   * Creates a new instance of BuilderException.
   *
   * @param message Exception message.
   */
  public BuilderException(String message) {
    // Unchecked, so builders can throw it without declaring it.
    super(message);
  }

}
