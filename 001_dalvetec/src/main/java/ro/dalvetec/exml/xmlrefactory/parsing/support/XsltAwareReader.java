package ro.dalvetec.exml.xmlrefactory.parsing.support;

import ro.dalvetec.io.ReaderProvider;

import ro.dalvetec.basic.xml.EscapingReader;

/**
 * The xslt aware reader.
 */
public class XsltAwareReader implements ReaderProvider {
  /** The escaping reader. */
  private EscapingReader escapingReader;

  /**
   * Constructor.
   * @param escapingReader The escaping reader.
   */
  public XsltAwareReader(EscapingReader escapingReader) {
    this.escapingReader = escapingReader;
  }
}
