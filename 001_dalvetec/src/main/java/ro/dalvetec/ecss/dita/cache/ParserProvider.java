package ro.dalvetec.ecss.dita.cache;

import ro.dalvetec.xml.parser.ParserCache;

/**
 * Parser provider interface.
 *
 */
public interface ParserProvider {

  /**
   * @return The parser cache.
   */
  public ParserCache getParser();
}
