package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrelement parameter.
 */
public interface XRElementParameter {
  /**
   * Set related parameter.
   * @param xRAttributeParameter The x rattribute parameter.
   */
  void setRelatedParameter(XRAttributeParameter xRAttributeParameter);
}
