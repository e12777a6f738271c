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
   * The object that opens the URL connections of the document and of the DTDs and entities it
   * reads (the Author loader hands its content handler, which records the ETag data of what it reads).
   */
  public static final String URL_CONNECTION_OPENER =
      "http://valtevik.com/xml/properties/url_connection_opener";

  /**
   * The value of {@link #URL_CONNECTION_OPENER}, or <code>null</code>.
   */
  private Object urlConnectionOpener;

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
   * @see org.apache.xerces.parsers.AbstractSAXParser#setProperty(java.lang.String, java.lang.Object)
   */
  @Override
  public void setProperty(String propertyId, Object value)
      throws SAXNotRecognizedException, SAXNotSupportedException {
    if (URL_CONNECTION_OPENER.equals(propertyId)) {
      urlConnectionOpener = value;
    } else {
      super.setProperty(propertyId, value);
    }
  }

  /**
   * @see org.apache.xerces.parsers.AbstractSAXParser#getProperty(java.lang.String)
   */
  @Override
  public Object getProperty(String propertyId)
      throws SAXNotRecognizedException, SAXNotSupportedException {
    if (URL_CONNECTION_OPENER.equals(propertyId)) {
      return urlConnectionOpener;
    }
    return super.getProperty(propertyId);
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
