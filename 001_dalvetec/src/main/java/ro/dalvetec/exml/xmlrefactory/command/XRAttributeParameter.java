package ro.dalvetec.exml.xmlrefactory.command;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A parameter naming an attribute by its local name and namespace. It may depend on an element
 * parameter, given by the <code>dependsOn</code> attribute of the descriptor, whose element
 * holds the attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XRAttributeParameter extends XRAbstractAttributeElementParameter {

  /**
   * Constructor for the descriptor reader.
   */
  public XRAttributeParameter() {
  }

  /**
   * Constructor.
   *
   * @param localName The local name parameter.
   * @param namespace The namespace parameter, may be <code>null</code>.
   */
  public XRAttributeParameter(XRParameter localName, XRParameter namespace) {
    super(localName, namespace);
  }

  @Override
  protected XRParameterType getLocalNameType() {
    return XRParameterType.ATTRIBUTE_NC_NAME;
  }
}
