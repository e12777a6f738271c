package ro.dalvetec.exml.workspace.api.util;

import org.xml.sax.XMLReader;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * The xmlreader with grammar.
 */
public class XMLReaderWithGrammar {
  /** The result. */
  private XMLReader result;
  /** The parser cache. */
  private ParserCache parserCache;

  /**
   * Constructor.
   * @param result The result.
   * @param parserCache The parser cache.
   */
  public XMLReaderWithGrammar(XMLReader result, ParserCache parserCache) {
    this.result = result;
    this.parserCache = parserCache;
  }
}
