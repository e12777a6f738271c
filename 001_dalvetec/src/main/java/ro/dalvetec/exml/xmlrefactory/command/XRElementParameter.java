package ro.dalvetec.exml.xmlrefactory.command;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A parameter naming an element by its local name and namespace. An attribute parameter may
 * depend on it; the element then knows that attribute as its related parameter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XRElementParameter extends XRAbstractAttributeElementParameter {

  /**
   * The attribute parameter depending on this element.
   */
  @XmlTransient
  private XRAttributeParameter relatedParameter;

  /**
   * Constructor for the descriptor reader.
   */
  public XRElementParameter() {
  }

  /**
   * Constructor.
   *
   * @param localName The local name parameter.
   * @param namespace The namespace parameter, may be <code>null</code>.
   */
  public XRElementParameter(XRParameter localName, XRParameter namespace) {
    super(localName, namespace);
  }

  @Override
  protected XRParameterType getLocalNameType() {
    return XRParameterType.ELEMENT_NC_NAME;
  }

  /**
   * @param relatedParameter The attribute parameter depending on this element.
   */
  public void setRelatedParameter(XRAttributeParameter relatedParameter) {
    this.relatedParameter = relatedParameter;
  }

  /**
   * @return The attribute parameter depending on this element, <code>null</code> if none.
   */
  public XRAttributeParameter getRelatedParameter() {
    return relatedParameter;
  }
}
