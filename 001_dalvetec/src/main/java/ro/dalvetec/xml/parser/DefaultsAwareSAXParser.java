package ro.dalvetec.xml.parser;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The SAX parser of the application: it also recognizes the feature that leaves out the default
 * values that an XML Schema gives to empty elements, so that only the content written in the
 * document reaches the handlers (the attribute defaults still come, marked as not specified).
 */
public class DefaultsAwareSAXParser extends SAXParser {

  /**
   * When <code>true</code>, the default values that the schema declares for elements are not added
   * as the content of the empty elements.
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

  /** The Xerces feature that adds the schema's element default values to empty elements. */
  private static final String XERCES_ELEMENT_DEFAULT =
      "http://apache.org/xml/features/validation/schema/element-default";

  /**
   * @see org.apache.xerces.parsers.AbstractSAXParser#setFeature(java.lang.String, boolean)
   */
  @Override
  public void setFeature(String featureId, boolean state)
      throws SAXNotRecognizedException, SAXNotSupportedException {
    if (ELEMENT_DEFAULT_VALUES_DISABLE.equals(featureId)) {
      super.setFeature(XERCES_ELEMENT_DEFAULT, !state);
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
      return !super.getFeature(XERCES_ELEMENT_DEFAULT);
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
}
