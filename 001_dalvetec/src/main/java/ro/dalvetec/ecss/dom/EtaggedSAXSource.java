package ro.dalvetec.ecss.dom;

import javax.xml.transform.sax.SAXSource;

/**
 * The etagged sax source.
 */
public class EtaggedSAXSource {
  /** The s ax source. */
  private SAXSource sAXSource;

  /** The e tag data. */
  private ETagData eTagData;

  /**
   * Constructor.
   */
  public EtaggedSAXSource(SAXSource sAXSource, ETagData eTagData) {
    this.sAXSource = sAXSource;
    this.eTagData = eTagData;
  }
}
