package ro.dalvetec.xml.parser;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Gives a document that declares no DOCTYPE the external DTD found at a URL (its external
 * subset), optionally under a public ID so that catalogs may map it. Other entities resolve as
 * the parser would resolve them.
 */
public class UrlEntityResolver implements EntityResolver2 {

  /** The location of the DTD. */
  private final URL url;
  /** The public ID of the DTD, <code>null</code> for none. */
  private final String publicId;

  /**
   * @param url The location of the DTD.
   */
  public UrlEntityResolver(URL url) {
    this(url, null);
  }

  /**
   * @param url The location of the DTD.
   * @param publicId The public ID of the DTD, <code>null</code> for none.
   */
  public UrlEntityResolver(URL url, String publicId) {
    this.url = url;
    this.publicId = publicId;
  }

  /**
   * @return The DTD at the URL, as the external subset of a document without a DOCTYPE.
   */
  @Override
  public InputSource getExternalSubset(String name, String baseURI) throws SAXException, IOException {
    InputSource source = new InputSource(url.toExternalForm());
    source.setPublicId(publicId);
    return source;
  }

  /**
   * @return <code>null</code>: the entity is resolved as usual.
   */
  @Override
  public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId)
      throws SAXException, IOException {
    return null;
  }

  /**
   * @return <code>null</code>: the entity is resolved as usual.
   */
  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
    return null;
  }
}
