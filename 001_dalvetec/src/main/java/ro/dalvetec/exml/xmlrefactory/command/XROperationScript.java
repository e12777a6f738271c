package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xroperation script.
 */
public interface XROperationScript {

  /** The XROperationScriptType kinds. */
  public enum XROperationScriptType {
  }
  /**
   * Get type.
   * @return The type.
   */
  boolean getType();
}
