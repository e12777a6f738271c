package ro.dalvetec.ecss.webapp.validation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.CacheStats;
import com.google.common.cache.LoadingCache;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import ro.dalvetec.basic.util.BoundedSizeCache;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.editor.xmleditor.ErrorScannerProvider;
import ro.dalvetec.exml.editor.xmleditor.SchemaCacheKey;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;
import ro.dalvetec.exml.validate.scanners.NamedScanner;
import ro.dalvetec.exml.validate.scanners.XercesScanner;
import ro.dalvetec.exml.validate.scanners.sch.SchematronValidator;

/**
 * Singleton loading data from cache for a given thread.
 */
public final class SchemaScannerCache extends ErrorScannerProvider {
  /**
   * Maximum number of entries in the cache of each thread.
   */
  private static final int MAX_CACHE_SIZE = 15;
  /**
   * An approximated cache size, the real cache can be greater as we cannot
   * dispose caches when the threads die.
   */
  private static final int CACHE_SIZE = Runtime.getRuntime().availableProcessors() * 2;
  /**
   * Empty stats, used as identity for accumulator.
   */
  private static final CacheStats EMPTY_STATS = new CacheStats(0, 0, 0, 0, 0, 0);
  /**
   * Singleton instance.
   */
  private static final SchemaScannerCache INSTANCE;

  static {
    // Initializes the Schematron support before the instance is created.
    SchematronValidator.initialize(null);
    // Schematron support is initialized in the static block before the instance exists, so it runs
    // once, when the class is loaded.
    INSTANCE = new SchemaScannerCache();
  }
  
  /**
   * Caches by thread id, bounded to an approximated number of threads.
   */
  private final BoundedSizeCache<Long, LoadingCache<SchemaCacheKey, List<ErrorScanner>>>  cachesByThread
   = new BoundedSizeCache<>(CACHE_SIZE);   
  
  /**
   * Private constructor.
   */
  private SchemaScannerCache() {
    // Hides the constructor.
  }
  
  /**
   * Returns the singleton instance.
   * 
   * @return the singleton instance.
   */
  public static SchemaScannerCache getInstance() {
    return INSTANCE;
  }
  
  /**
   * Returns the cache of the current thread, creating it if needed.
   * @return the thread cache.
   */
  @VisibleForTesting  
  synchronized LoadingCache<SchemaCacheKey, List<ErrorScanner>> getThreadCache() {
    // Caches are kept per thread id, so a cached scanner list is only reused by the thread that
    // loaded it. This method is synchronized so the containsKey check and the put on
    // cachesByThread cannot interleave between threads.
    long threadId = Thread.currentThread().getId(); 
    // Retrieve previously initialized cache.
    if (!cachesByThread.containsKey(threadId)) {
      // Initialize cache for thread.
      cachesByThread.put(threadId,
          CacheBuilder.newBuilder()
          .maximumSize(MAX_CACHE_SIZE)
          .recordStats()
          .build(new CacheLoader<SchemaCacheKey, List<ErrorScanner>>() {
                @Override
                public List<ErrorScanner> load(SchemaCacheKey key) {
                  return loadScanners(key);
                }
              }));
    }
        
    // Retrieve the cache of the thread.
    return cachesByThread.get(threadId);
  }

  /**
   * Create scanners.
   * 
   * @param uri The URI to use for base when reading the schema.
   * @param schemaDescriptors The schema descriptor to read from.
   * @param xmlContent The XML content, used when building the cache keys.
   * @return the error scanners.
   */
  public ErrorScanner createErrorScanner(URL uri,
      SchemaDescriptor[] schemaDescriptors,
      String xmlContent) {
    // A null descriptor array is treated as empty, which ends in the Xerces fallback below.
    if (schemaDescriptors == null) {
      schemaDescriptors = new SchemaDescriptor[0];
    }

    List<ErrorScanner> listScanners;
    // When caching is disabled or skipped for these descriptors, scanners are built fresh on every
    // call.
    if (isCacheEnabled() && !shouldSkipCache(schemaDescriptors)) {

      LoadingCache<SchemaCacheKey, List<ErrorScanner>> threadCache = 
          getThreadCache();
      SchemaCacheKey.DoctypeKeyBuilder keyBuilder = 
          SchemaCacheKey.createBuilder(uri, xmlContent);

      listScanners = ErrorScannerFactory
          .filterDescriptors(schemaDescriptors)
          .flatMap(schemaDesc -> getScannersForDescriptor(threadCache, keyBuilder,
              schemaDesc)
           .stream())
          .collect(Collectors.toList());
    } else {
      listScanners = ErrorScannerFactory
          .filterDescriptors(schemaDescriptors)
          .map(SchemaScannerCache::createScanners)
          .flatMap(List::stream)
          .collect(Collectors.toList());
    }
    // An empty result still gets a Xerces scanner, so the returned composite always holds at least
    // one scanner.
    if (listScanners.isEmpty()) {
      listScanners.add(new XercesScanner());
    }

    ErrorScanner[] scanners = listScanners.toArray(new ErrorScanner[0]);
    return new CompositeErrorScanner(scanners);
  }

  /**
   * Gets the error scanners from cache.
   * @param threadCache Cache to use as first level cache.
   * @param schemaDescriptor Schema descriptor.
   * @param keyBuilder Key builder.
   * @return  the error scanners from cache.
   */
  private static List<ErrorScanner> getScannersForDescriptor(
      LoadingCache<SchemaCacheKey, List<ErrorScanner>> threadCache,
      SchemaCacheKey.DoctypeKeyBuilder keyBuilder,
      SchemaDescriptor schemaDescriptor) {
    List<ErrorScanner> listOfScanners;
    // A zero timestamp on any location marks a missing or empty file; such descriptors are never
    // cached, so a file that appears later is read again.
    if (Arrays.stream(schemaDescriptor.locationTimeStamps)
        .anyMatch(time -> time == 0L)) {
      // do not cache non-existent or empty files
      listOfScanners = createScanners(schemaDescriptor);
    } else {
      try {
        listOfScanners =
            threadCache.get(keyBuilder.build(schemaDescriptor));
      } catch (ExecutionException e) {
        // Loader failures are rethrown unchecked, keeping the original cause.
        throw new RuntimeException(e.getCause());
      }
    }
    return listOfScanners;
  }

  /**
   * Load the schema scanners.
   * 
   * @param key The cache key.
   * @return The list of schema validators.
   */
  private static List<ErrorScanner> loadScanners(SchemaCacheKey key) {
    // Keys built in getScannersForDescriptor are built from one descriptor each, so reading index
    // 0 covers them.
    return createScanners(
        key.getSchemas()[0]); // only the first schema of the key is used.
  }

  /**
   * @param schemaDescriptor The schema descriptor (only the first).
   * @return The scanner.
   */
  private static List<ErrorScanner> createScanners(SchemaDescriptor schemaDescriptor) {
    // A null from the factory becomes an empty list, so callers never get null.
    List<ErrorScanner> listScanners =
        MoreObjects.firstNonNull(ErrorScannerFactory.createScannersFor(schemaDescriptor,
            true),
            Collections.emptyList());
    // Prepare the scanners when they are loaded.
    listScanners.forEach(r -> {
      if (r instanceof NamedScanner) {
        ((NamedScanner) r).getName();
      } else if (r instanceof CompositeErrorScanner) {
        ((CompositeErrorScanner) r).prepareScanners();
      }
    });
    return listScanners;
  }
  
  @Override
  protected CompositeErrorScanner createCompositeScanner(SchemaDescriptor[] schemas) {
    // Composite scanners from the superclass are prepared before they are returned, as cached
    // scanners are prepared on load.
    CompositeErrorScanner scanner = super.createCompositeScanner(schemas);
    scanner.prepareScanners();
    return scanner;
  }
  
  /**
   * @return cache stats summed over the caches of all threads.
   */
  public CacheStats getCacheStats() {
    // Sums the stats of the thread caches currently held; with no caches the result is
    // EMPTY_STATS, all zeros.
    return cachesByThread.values().stream()
        .map(Cache::stats)
        .reduce(EMPTY_STATS, CacheStats::plus);
  }

  @Override
  protected synchronized void clearCache() {
    // Synchronized with getThreadCache; after clearing, each thread gets a new empty cache on its
    // next call.
    cachesByThread.clear();
  }
}
