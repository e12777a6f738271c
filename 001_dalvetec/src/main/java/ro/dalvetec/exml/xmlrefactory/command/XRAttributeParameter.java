package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrattribute parameter.
 */
public interface XRAttributeParameter {
  /**
   * Get depends on parameter.
   * @return The depends on parameter.
   */
  IXRParameter getDependsOnParameter();
}
