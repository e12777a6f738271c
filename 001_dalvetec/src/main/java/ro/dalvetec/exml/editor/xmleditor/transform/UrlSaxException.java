package ro.dalvetec.exml.editor.xmleditor.transform;

import java.net.URL;

import org.xml.sax.SAXException;

/**
 * SAx exception containing URL information
 *
 */
public class UrlSaxException extends SAXException {

  /**
   * The URL of the document which reported this exception.
   */
  private URL url = null;
  
  /**
   * Constructor.
   * @param message The message.
   */
  public UrlSaxException(String message) {
    // With this constructor getUrl() returns null.
    super(message);
  }
  
  /**
   * Constructor.
   * @param message The message.
   * @param url The URL.
   */
  public UrlSaxException(String message, URL url) {
    super(message);
    this.url = url;
  }

  /**
   * @return Returns the url.
   */
  public URL getUrl() {
    return url;
  }

}
