package ro.dalvetec.exml.xmlrefactory.command;

import ro.dalvetec.exml.xmlrefactory.command.XROperationScript.XROperationScriptType;

/**
 * The xroperation script impl.
 */
public class XROperationScriptImpl {
  /** The location. */
  private String location;

  /**
   * Get location.
   * @return The location.
   */
  public String getLocation() {
    return location;
  }
  /** The text. */
  private String text;
  /** The x roperation script type. */
  private XROperationScriptType xROperationScriptType;

  /**
   * Constructor.
   * @param text The text.
   * @param xROperationScriptType The x roperation script type.
   */
  public XROperationScriptImpl(String text, XROperationScriptType xROperationScriptType) {
    this.text = text;
    this.xROperationScriptType = xROperationScriptType;
  }
}
