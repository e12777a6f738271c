package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrabstract attribute element parameter.
 */
public interface XRAbstractAttributeElementParameter {
  /**
   * Set container parameter.
   * @param xRAbstractAttributeElementParameter The x rabstract attribute element parameter.
   */
  void setContainerParameter(XRAbstractAttributeElementParameter xRAbstractAttributeElementParameter);
}
