package ro.dalvetec.exml.validate.scanners;

import java.util.ArrayDeque;
import java.util.Deque;

import ro.dalvetec.xml.parser.ParserCache;

/**
 * A pool of parser caches (grammar pool and entity manager) shared by the parsers: a cache is
 * taken for one parse and given back after it, so the grammars it loaded serve the next parse.
 */
public class ParserPool {
  /** The most caches kept for reuse. */
  private static final int MAX_IDLE = 8;
  /** The shared instance. */
  private static ParserPool instance;
  /** The caches given back and not taken again. */
  private final Deque<ParserCache> idle = new ArrayDeque<>();

  /**
   * @return The shared instance.
   */
  public static synchronized ParserPool getInstance() {
    if (instance == null) {
      instance = new ParserPool();
    }
    return instance;
  }

  /**
   * Takes a cache: one given back before, or a new one.
   *
   * @return The cache, for the caller alone until given back.
   */
  public synchronized ParserCache acquire() {
    ParserCache cache = idle.poll();
    return cache != null ? cache : new ParserCache(true, true, true);
  }

  /**
   * Gives back a cache taken from the pool; a cache that cannot be reused is dropped.
   *
   * @param parserCache The cache, may be <code>null</code>.
   */
  public synchronized void release(ParserCache parserCache) {
    if (parserCache != null && parserCache.isReusable() && idle.size() < MAX_IDLE && !idle.contains(parserCache)) {
      parserCache.resetEntityManager();
      idle.push(parserCache);
    }
  }

  /**
   * Same as {@link #acquire()}.
   *
   * @return The cache.
   */
  public ParserCache acquireParserCache() {
    return acquire();
  }

  /**
   * Same as {@link #release(ParserCache)}.
   *
   * @param parserCache The cache.
   */
  public void releaseParserCache(ParserCache parserCache) {
    release(parserCache);
  }

  /**
   * Same as {@link #acquire()}.
   *
   * @return The cache.
   */
  public ParserCache borrow() {
    return acquire();
  }

  /**
   * Same as {@link #acquire()}.
   *
   * @return The cache.
   */
  public ParserCache acquireCache() {
    return acquire();
  }

  /**
   * Same as {@link #release(ParserCache)}.
   *
   * @param parserCache The cache.
   */
  public void releaseCache(ParserCache parserCache) {
    release(parserCache);
  }
}
