package ro.dalvetec.exml.validate.external.ant.handlers;

/**
 * The ant context element.
 */
public class AntContextElement extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public AntContextElement(String message) {
    super(message);
  }
}
