package ro.dalvetec.ecss.component.resolvers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.IOStreamUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dom.ETagData;
import ro.dalvetec.ecss.dom.EtaggedSAXSource;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.plugin.urlstreamhandler.CacheableUrlConnection;
import ro.dalvetec.net.protocol.ConnectionProvider;

/**
 * A caching wrapper around a reference resolver. 
 * Can do one of 2 things:
 * <ol>
 *   <li>successive resolveReference() requests for identical references are 
 *   satisfied from cache (default mode)</li>
 *   <li>preload references involved in a mapref() in a background thread. The 
 *   first resolveReference() call for a mapref will be satisfied from cache if
 *   the preloading thread managed to download the related references.</li>
 * </ol>
 */
public class PreloadingReferenceResolver extends AuthorReferenceResolverWrapper {

  /**
   * Logger for logging.
   */
  private static final Logger logger = 
      LoggerFactory.getLogger(PreloadingReferenceResolver.class.getName());
  
  /**
   * Preload threads
   */
  private static final int MAX_THREADS = 40;

  /**
   * If true when asked if there are references of a mapref element
   * they will be pre-loaded in a background thread and hasReferences() will
   * return false.
   * If false the class works like a cache for the actual reference resolving
   * calls.
   */
  private boolean preloadEnabled;
  
  /**
   * Thread pool that processes the queued resolve reference requests
   */
  private static final ExecutorService preloadExecutor =
    new ThreadPoolExecutor(
        1, MAX_THREADS, 
        0L, TimeUnit.MILLISECONDS, 
        new ArrayBlockingQueue<Runnable>(MAX_THREADS * 2), 
        ro.dalvetec.basic.util.DaemonThreadFactory.defaultThreadFactory());
  
  /**
   * Cache of downloaded file contents
   * If it is null the class will behave as a pass-through
   */
  private volatile Map<String, Future<CachedContent>> cache = 
      new HashMap<String, Future<CachedContent>>();
  
  /**
   * A reference to the object used to access the current frame.
   */
  private final AuthorAccess authorAccess;

  /**
   * Construct a file caching resolver wrapper.
   * 
   * @param wrapped           The resolver implementation to be wrapped and enhanced
   * @param authorAccess      The authorAccess reference
   */
  public PreloadingReferenceResolver(AuthorReferenceResolver wrapped, AuthorAccess authorAccess) {
    super(wrapped);
    this.authorAccess = authorAccess;
  }
  
  /**
   * Check if the element has references. 
   * If preloadEnabled is true and the node does reference something, the 
   * reference will be preloaded in the background so it will be available 
   * when it is resolved.
   * If preloadEnabled is false will return the same thing as the wrapped 
   * implementation.
   * 
   * @param e the node to check
   *  
   * @return false if preloadEnabled is true, unless the reference URL is malformed.
   *         The result of the wrapped implementation if preloadEnabled is false.
   */
  @Override
  public boolean hasReferences(AuthorNode e) {
    // In preload mode this always returns false, so the caller never expands the reference now;
    // the fetch is queued in the background instead.
    if (preloadEnabled) {
      // After clearCache() the cache is null and stays null, so nothing is queued any more.
      if (cache == null) {
        return false;
      } else if (super.hasReferences(e)) {
        String systemID = getReferenceSystemID(e, authorAccess);
        URL url = null;
        try {
          // A fetch needs a well-formed URL. A malformed one is not queued and the method reports
          // true instead of false.
          url = new URL(systemID);
        } catch (MalformedURLException ex) {
          logger.debug("Reference URL is malformed - disable preloading", ex);
          return true;
        }
        preloadReference(url);
      }
      return false;
    }
    
    return super.hasReferences(e);
  }
  
  /**  
   * Queue an URL for pre-loading.
   * 
   * @param url a resolveable web URL
   */
  private void preloadReference(URL url) {
    try {
      String urlStr = url.toExternalForm();
      // Check already there.
      if (cache.get(urlStr) == null) {
        FutureTask<CachedContent> task = createFetchTask(url);
        try {
          if (logger.isDebugEnabled()) {
            logger.debug("Preloading mapref " + URLUtil.filterPasswords(String.valueOf(urlStr)));
          }
          // Submit comes before put, so a rejected task never enters the cache. The pool holds at
          // most 40 running fetches plus 80 queued. Beyond that submit throws, and a later resolve
          // of the same URL sees a miss and fetches it directly.
          preloadExecutor.submit(task);
          cache.put(urlStr, task);
        } catch (RejectedExecutionException ex) {
          
          // Drop the task on execution limit. 
          // The content will be probably downloaded later when the mapref is
          // resolved with the actual performance hit.
          if (logger.isDebugEnabled()) {
            logger.debug("Preloading thread pool droped a task: " + URLUtil.filterPasswords(url.toExternalForm()));
          }
        }
      }
    } catch (Exception e) {
      logger.debug("Exception trying to preload references", e);
    }
  }

  /**
   * Check if this URL is cacheable.
   * 
   * @param url The URL to check.
   * 
   * @return true if it is cacheable. In the current implementation only 
   *         HTTP and cacheable connections are candidates (either directly 
   *         or wrapped by a connection provider).
   */
  public static boolean isCacheableUrl(URL url) {
    if (url == null) {
      return false;
    }

    // A connection provider wraps the real connection, so the check is made on the unwrapped one.
    try {
      URLConnection conn = url.openConnection();
      
      // unwrap the provided connection
      if (conn instanceof ConnectionProvider) {
        conn = ((ConnectionProvider) conn).getConnection();
      }
      
      // if HTTP, then cacheable
      return (conn instanceof HttpURLConnection || conn instanceof CacheableUrlConnection);
      
    } catch (IOException e) {
      return false;
    }
  }
  
  /**
   * Create a fetching task for an URL.
   * @param url The URL to fetch
   * @return The FutureTask that processes the request
   * 
   * @throws IOException
   */
  private FutureTask<CachedContent> createFetchTask(URL url) throws IOException {
    // The connection is opened on the calling thread. No bytes are read until call() runs, either
    // on a pool thread or through run() in resolveFromCache.
    final URLConnection con = url.openConnection();

    Callable<CachedContent> c = new Callable<CachedContent>() {
      @Override
      public CachedContent call() throws Exception {
        // The stream is closed in finally even if reading fails. The ETag data is taken from the
        // same connection after the body has been read.
        InputStream is = con.getInputStream();
        try {
          byte[] content = ro.dalvetec.basic.io.IOUtil.readBytes(is);
          return new CachedContent(content, new ETagData(con));
        } finally {
          IOStreamUtil.closeQuietly(is);
        }
      }
    };

    // A FutureTask can be handed to the pool and stored in the cache as the same object, so a
    // later get() waits for that one fetch.
    return new FutureTask<CachedContent>(c);
  }

  @Override
  public SAXSource resolveReference(
      AuthorNode anchor, String systemID, AuthorAccess authorAccess, EntityResolver resolver) {
    // In preload mode references are never expanded; hasReferences() only queues their download.
    if (preloadEnabled) {
      return null;
    } else {
      // The wrapped resolver decides what the reference resolves to. Only its content source is
      // replaced from the cache.
      return resolveFromCache(super.resolveReference(anchor, systemID, authorAccess, resolver));
    }
  }
  
  /**
   * Resolve a reference either from a cache or from the wrapped resolver.
   * 
   * @return When caching is not enabled returns the input SAXSource unmodified.
   *         When caching is enabled, returns a new SAXSource, the content of 
   *         which is either read from the Web or from the cache.
   */
  private SAXSource resolveFromCache(SAXSource result) {
    if (result == null) {
      // Nothing to resolve
      return null;
    }
    if (cache == null) {
      // Caching is not enabled, return the unmodified result
      return result;
    }
    
    InputSource sourceInputSource = result.getInputSource();
    // Only sources that carry just a system ID are cached. A source that already has a byte or
    // character stream is returned unchanged.
    if (sourceInputSource.getByteStream() == null &&
        sourceInputSource.getCharacterStream() == null) {
      try {
        String url = sourceInputSource.getSystemId();
        URL urlobj = new URL(url);
        
        // Caching is enabled and applicable
        // Must read content of the downloaded url
        Future<CachedContent> f = cache.get(url);
        CachedContent content;
        if (f == null) {
          if (logger.isDebugEnabled()) {
            logger.debug("Cache miss for " + URLUtil.filterPasswords(url));
          }
          FutureTask<CachedContent> task = createFetchTask(urlobj);
          // On a miss the fetch runs synchronously on this thread. The task is stored even if it
          // failed, so later calls for the same URL get the same exception and fall back to the
          // unmodified source without refetching.
          task.run();
          // Add to cache
          // url is known to be != null
          cache.put(url, task);
          content = task.get();//get content from resource
        } else {
          if (logger.isDebugEnabled()) {
            logger.debug("Cache hit for " + URLUtil.filterPasswords(url));
          }
          // On a hit, get() blocks until a still-running preload finishes.
          content = f.get();//get content from cache
        }
       
        if (content != null) {
          // Each call wraps the cached bytes in a new stream, so any number of sources can read
          // the same content.
          InputSource is = new InputSource(new ByteArrayInputStream(content.content));
          is.setPublicId(sourceInputSource.getSystemId());        
          is.setSystemId(sourceInputSource.getSystemId());
          result = new EtaggedSAXSource(new SAXSource(result.getXMLReader(), is), content.etag);
        }
      } catch (Exception ex) {
        // Any failure keeps the source returned by the wrapped resolver.
        logger.debug("Exception trying to read references using a cache", ex);
      } 
    }
    
    return result;
  }
   
  /**
   * Set true to enable pre-loading map references mode, false for the
   * (default) reference caching mode.
   * 
   * @param preloadEnabled
   */
  public void setPreloadEnabled(boolean preloadEnabled) {
    this.preloadEnabled = preloadEnabled;
  }
  
  /**
   * Clear cache and disable it.
   */
  public synchronized void clearCache() {
    // Synchronized so two callers don't both clear. Once null, both modes act as a pass-through,
    // and nothing in this class creates a new cache.
    if (cache != null) {
      cache.clear();
      cache = null;
    }
  }
  
  /**
   * Holds a reference content and Etag-related metadata.
   *
   */
  static class CachedContent {
    private final byte[] content;
    private final ETagData etag;

    public CachedContent(byte[] content, ETagData etag) {
      this.content = content;
      this.etag = etag;
    }
  }
}
