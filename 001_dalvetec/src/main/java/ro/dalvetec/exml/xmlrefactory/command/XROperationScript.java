package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xroperation script.
 */
public interface XROperationScript {

  /** The XROperationScriptType kinds. */
  public enum XROperationScriptType {
    /** An XSLT stylesheet. */
    XSLT,
    /** An XQuery Update script. */
    XQUERY_UPDATE
  }
  /**
   * Get type.
   * @return The type.
   */
  XROperationScriptType getType();
}
