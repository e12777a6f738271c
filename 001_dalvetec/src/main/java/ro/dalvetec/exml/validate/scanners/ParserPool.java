package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.xml.parser.ParserCache;

/**
 * The parser pool.
 */
public class ParserPool {
  /** The shared instance. */
  private static ParserPool instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ParserPool getInstance() {
    if (instance == null) {
      instance = new ParserPool();
    }
    return instance;
  }
  /**
   * Acquire parser cache.
   * @return The acquire parser cache.
   */
  public ParserCache acquireParserCache() {
    // W6 TODO
    return null;
  }

  /**
   * Release parser cache.
   * @param parserCache The parser cache.
   */
  public void releaseParserCache(ParserCache parserCache) {
    // W6 TODO
  }

  /**
   * Borrow.
   * @return The borrow.
   */
  public ParserCache borrow() {
    // W6 TODO
    return null;
  }

  /**
   * Release.
   * @param parserCache The parser cache.
   */
  public void release(ParserCache parserCache) {
    // W6 TODO
  }

  /**
   * Acquire cache.
   * @return The acquire cache.
   */
  public ParserCache acquireCache() {
    // W6 TODO
    return null;
  }

  /**
   * Release cache.
   * @param parserCache The parser cache.
   */
  public void releaseCache(ParserCache parserCache) {
    // W6 TODO
  }

  /**
   * Acquire.
   * @return The acquire.
   */
  public ParserCache acquire() {
    // W6 TODO
    return null;
  }
}
