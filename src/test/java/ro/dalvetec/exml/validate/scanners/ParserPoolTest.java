package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import ro.dalvetec.xml.parser.ParserCache;

/**
 * Shares the grammar caches of the parsers between parses.
 */
public class ParserPoolTest {

  /**
   * A cache given back is taken again by the next parse; a cache that cannot be reused is not.
   */
  @Test
  public void reusesCachesGivenBack() {
    ParserPool pool = ParserPool.getInstance();
    ParserCache first = pool.acquire();
    ParserCache second = pool.acquireCache();
    assertNotSame(first, second);
    pool.release(first);
    assertSame(first, pool.borrow());
    ParserCache notReusable = new ParserCache(true, true, false);
    pool.releaseCache(notReusable);
    assertNotSame("A cache that is not reusable is dropped", notReusable, pool.acquireParserCache());
    pool.releaseParserCache(second);
  }
}
