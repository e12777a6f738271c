package ro.dalvetec.contentcompletion.xml.extensibility.values;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers reading the content completion configuration files: it gathers the text
 * of the elements and hands the run read so far, since the last start or end of an element, to
 * {@link #handleText(String)} as it grows, so the text is known before the element ends.
 */
public abstract class XmlValuesHandlerBase extends DefaultHandler {

  /**
   * The text read since the last element boundary.
   */
  private final StringBuilder text = new StringBuilder();

  /**
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    text.append(ch, start, length);
    String value = text.toString();
    if (!value.trim().isEmpty()) {
      handleText(value);
    }
  }

  /**
   * Starts a new text run.
   *
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    text.setLength(0);
  }

  /**
   * Starts a new text run.
   *
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    text.setLength(0);
  }

  /**
   * Receives the text of an element read so far, between two element boundaries; a later call
   * for the same run gives the longer text.
   *
   * @param text The text, not only whitespace.
   */
  public abstract void handleText(String text);
}
