package ro.dalvetec.ecss.component.editor.hints;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.xml.CatalogPathResolver;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Keeps a cache of parsed results. The sheets are combined with
 * additional sheets from description documents.
 */
public abstract class DescriptionCache<T> {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(DescriptionCache.class.getName());

  private final static String problemCategory = "Description loading errors";

  /**
   * Threshold for cache pruning. When the reference counter of a hint set
   * reaches the threshold, the hint set is removed from the cache.
   */
  private static int evictionThreshold = 5;

  /**
   * A cache for descriptions.
   */
  private final Cache<String, HintSet<T>> cache = CacheBuilder.newBuilder()
                                                      .maximumSize(500)
                                                      .expireAfterWrite(12, TimeUnit.HOURS)
                                                      .build();

  /**
   * On a miss the hints are loaded and cached under url. Registering sourceId ties the entry to
   * invalidateBySource and onResourceChanged.
   */
  public synchronized HintResult<T> getHintResult(final String sourceId, final String url, final String propValue) {
    try {
      HintSet<T> hintResult = cache.get(url, () -> loadHints(url));
      hintResult.addSource(sourceId);
      return new HintResult<>(hintResult.getDescription(propValue), hintResult.getSheet());
    } catch (ExecutionException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Unlike getHintResult, this registers no source.
   */
  public synchronized T getSheet(String url) {
    try {
      return cache.get(url, () -> loadHints(url)).getSheet();
    } catch (ExecutionException e) {
      throw new RuntimeException(e);
    }
  }

  private HintSet<T> loadHints(String url) {
      // The default hints are returned, and cached under url, when the URL cannot be resolved or
      // parsed. A failed load is therefore not retried until the entry leaves the cache.
      HintSet<T> hintSet = createDefaultHints();
      URL resolvedUrl = CatalogPathResolver.resolveUrl(null, url, true, true);
      String resolved = resolvedUrl != null ? resolvedUrl.toExternalForm() : null;
      if (resolved != null) {
        XMLReader reader = ParserCreator.newXRNoValidFakeResolver();
        HintDocumentHandler handler = new HintDocumentHandler();
        reader.setContentHandler(handler);
        try {
          // Do not validate generated descriptions
          reader.setFeature("http://xml.org/sax/features/validation", false);
          SecureXMLReader.parse(reader, new InputSource(resolved));
          // The key is derived from the resolved URL, not from the cache key url.
          hintSet = createHints(cacheKey(resolved), handler.getDescriptions(), handler.getLinks());
        } catch (SAXException e) {
          reportLoadError(resolved, e);
        } catch (IOException e) {
          reportLoadError(resolved, e);
        }
      }
      return hintSet;
  }

  /**
   * Generates a cache key such that entries are unique and also safe for use as identifiers in CSS.
   * @param url The URL used as a key for the cache and as the source of data hints.
   */
  public static String cacheKey(String url) {
    if (url == null) {
      return null;
    }
    String key;
    try {
      String algorithm = "MD5";
      // Create MessageDigest instance for MD5
      MessageDigest digest = MessageDigest.getInstance(algorithm);
      byte[] hash = digest.digest(url.getBytes(StandardCharsets.UTF_8));
      key = "c" + DatatypeConverter.printHexBinary(hash).toLowerCase();
    } catch (NoSuchAlgorithmException e) {
      key = "global-fallback";
    }
    return key;
  }

  /**
   * Creates the default HintSet.
   */
  protected abstract HintSet<T> createDefaultHints();

  /**
   * Creates the HintSet from a source.
   */
  protected abstract HintSet<T> createHints(String source, Map<String, String> map, Set<String> links);

  private void reportLoadError(String resolved, Exception e) {
    // The stack trace is logged only at debug level. The user sees the entry in the problems view.
    if (logger.isDebugEnabled()) {
      logger.debug(e.getMessage(), e);
    }

    final DocumentPositionedInfo info = new DocumentPositionedInfo(
            1,
            "Unable to load description because of: " + e.getMessage(),
            resolved);

    ApplicationContext.getInstance().addProblemResult(
            problemCategory,
            info,
            ProblemsView.GENERIC,
            false,
            false);
  }

  /**
   * Removes the cache entries for which the source identifier occurs among referenced sources.
   * @param key The source identifier.
   */
  public synchronized void invalidateBySource(String key) {
    // Drops matching entries at once, whatever their reference count.
    cache.asMap().entrySet().removeIf(entry -> entry.getValue().hasSource(key));
  }

  /**
   * Operates reference count management when resources referenced by hintSets are changed.
   * @param src The source.
   */
  public synchronized void onResourceChanged(String src) {
    String mimeType = MimeTypeUtil.getMimeType(src);
    // Only XML and DITA map resources affect counts. removeSource is applied to every entry,
    // whether or not it holds src. With the threshold at 5, an entry left without sources is
    // removed on the fifth such change unless addSource runs in between.
    if ("text/xml".equals(mimeType) || "application/ditamap".equals(mimeType)) {
      cache.asMap().entrySet().removeIf(entry -> {
                                        HintSet<T> hintSet = entry.getValue();
                                        hintSet.removeSource(src);
                                        return hintSet.getRefCount() >= evictionThreshold;
      });
    }
  }

  public Map<String, HintSet<T>> getCacheMap() {
    // Live view: changes to the map change the cache.
    return cache.asMap();
  }

  public static void setEvictionThreshold(int evictionThreshold) {
    // Static, so the value applies to every cache instance.
    DescriptionCache.evictionThreshold = evictionThreshold;
  }

  public abstract T getDefaultSheet();
}
