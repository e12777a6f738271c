package ro.dalvetec.exml.modules.graph;

/**
 * The module exception.
 */
public class ModuleException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ModuleException(String message) {
    super(message);
  }
}
