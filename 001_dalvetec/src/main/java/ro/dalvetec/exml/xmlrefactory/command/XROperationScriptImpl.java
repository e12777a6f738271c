package ro.dalvetec.exml.xmlrefactory.command;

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
}
