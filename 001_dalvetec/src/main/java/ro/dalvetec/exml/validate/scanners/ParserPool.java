package ro.dalvetec.exml.validate.scanners;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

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
  /** The caches taken since the last reset: only these come back to the pool. */
  private final Set<ParserCache> taken = Collections.newSetFromMap(new IdentityHashMap<>());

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
    if (cache == null) {
      cache = new ParserCache(true, true, true);
    }
    taken.add(cache);
    return cache;
  }

  /**
   * Gives back a cache taken from the pool; a cache that cannot be reused, or that was taken before
   * the last {@link #reset()}, is dropped.
   *
   * @param parserCache The cache, may be <code>null</code>.
   */
  public synchronized void release(ParserCache parserCache) {
    if (parserCache != null && taken.remove(parserCache) && parserCache.isReusable()
        && idle.size() < MAX_IDLE && !idle.contains(parserCache)) {
      parserCache.resetEntityManager();
      idle.push(parserCache);
    }
  }

  /**
   * Drops the caches and the grammars they loaded (the schemas or catalogs changed): the caches
   * in use are not taken back, the next parses get new ones.
   */
  public synchronized void reset() {
    for (ParserCache cache : idle) {
      cache.reset();
    }
    idle.clear();
    taken.clear();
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
