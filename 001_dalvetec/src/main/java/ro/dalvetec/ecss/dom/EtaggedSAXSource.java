package ro.dalvetec.ecss.dom;

import javax.xml.transform.sax.SAXSource;

/**
 * A SAX source of a downloaded document, together with the entity tag the server gave it.
 */
public class EtaggedSAXSource extends SAXSource {
  /** The entity tag of the content. */
  private final ETagData eTagData;

  /**
   * Constructor.
   *
   * @param source The source of the content.
   * @param eTagData The entity tag of the content.
   */
  public EtaggedSAXSource(SAXSource source, ETagData eTagData) {
    super(source.getXMLReader(), source.getInputSource());
    this.eTagData = eTagData;
  }
}
