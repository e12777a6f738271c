package ro.dalvetec.exml.xmlrefactory.command;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A parameter whose value is an XPath expression locating the attributes the operation works on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XRAttributeLocationParameter extends XRParameter {

  @Override
  protected XRParameterType getDefaultType() {
    return XRParameterType.ATTRIBUTE_LOCATION;
  }
}
