package ro.dalvetec.xml.parser;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XNIException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The SAX parser of the application: it also recognizes the feature that leaves out the attribute
 * default values of the DTD or schema, so that only the attributes written in the document reach
 * the handlers.
 */
public class DefaultsAwareSAXParser extends SAXParser {

  /**
   * When <code>true</code>, the attribute default values from the DTD or schema are not added to
   * the elements' attributes.
   */
  public static final String ELEMENT_DEFAULT_VALUES_DISABLE =
      "http://valtevik.com/xml/features/elementDefaultValues/disable";

  /**
   * <code>true</code> to leave out the attributes that are not specified in the document.
   */
  private boolean defaultValuesDisabled;

  /**
   * @see org.apache.xerces.parsers.AbstractSAXParser#setFeature(java.lang.String, boolean)
   */
  @Override
  public void setFeature(String featureId, boolean state)
      throws SAXNotRecognizedException, SAXNotSupportedException {
    if (ELEMENT_DEFAULT_VALUES_DISABLE.equals(featureId)) {
      defaultValuesDisabled = state;
    } else {
      super.setFeature(featureId, state);
    }
  }

  /**
   * @see org.apache.xerces.parsers.AbstractSAXParser#getFeature(java.lang.String)
   */
  @Override
  public boolean getFeature(String featureId)
      throws SAXNotRecognizedException, SAXNotSupportedException {
    if (ELEMENT_DEFAULT_VALUES_DISABLE.equals(featureId)) {
      return defaultValuesDisabled;
    }
    return super.getFeature(featureId);
  }

  /**
   * Drops the defaulted attributes when the default values are disabled.
   */
  @Override
  public void startElement(QName element, XMLAttributes attributes, Augmentations augs)
      throws XNIException {
    removeDefaults(attributes);
    super.startElement(element, attributes, augs);
  }

  /**
   * Drops the defaulted attributes when the default values are disabled.
   */
  @Override
  public void emptyElement(QName element, XMLAttributes attributes, Augmentations augs)
      throws XNIException {
    removeDefaults(attributes);
    super.emptyElement(element, attributes, augs);
  }

  /**
   * @param attributes The attributes of an element; those not specified in the document are
   *          removed when the default values are disabled.
   */
  private void removeDefaults(XMLAttributes attributes) {
    if (defaultValuesDisabled && attributes != null) {
      for (int i = attributes.getLength() - 1; i >= 0; i--) {
        if (!attributes.isSpecified(i)) {
          attributes.removeAttributeAt(i);
        }
      }
    }
  }
}
