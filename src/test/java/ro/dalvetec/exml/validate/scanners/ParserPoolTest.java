package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.ValidatorCache;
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

  /**
   * Resetting the validator caches (schemas or catalogs changed) drops the pooled caches with
   * their grammars: neither a cache given back before nor one in use during the reset serves a
   * later parse.
   */
  @Test
  public void resetDropsCaches() {
    ParserPool pool = ParserPool.getInstance();
    ParserCache idle = pool.acquire();
    ParserCache inUse = pool.acquire();
    pool.release(idle);
    ValidatorCache.resetCaches();
    pool.release(inUse);
    ParserCache next = pool.acquire();
    assertNotSame(idle, next);
    assertNotSame(inUse, next);
    pool.release(next);
  }
}
