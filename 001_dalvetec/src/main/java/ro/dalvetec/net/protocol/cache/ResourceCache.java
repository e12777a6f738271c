package ro.dalvetec.net.protocol.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.net.protocol.http.BufferedRequestStream;

/**
 * Cache for the contents of fully read response streams.
 */
public class ResourceCache{
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ResourceCache.class.getName()); 
	

	/**
	 * Keyed by request URL. Each entry keeps the response URL separately because the two can
	 * differ.
	 */
	private Map<URL, CacheEntry> entries = new HashMap<URL, CacheEntry>();

	
	/**
	 * Constructor.
	 */
	ResourceCache(){};

	/**
	 * Get the cached entry for this URL. If no entry is found null is returned.
	 * This method is synchronized.
	 * 
   * @param url           the URL to be matched
	 * @param requestHeaders   the headers that should be matched
	 * @param responseHeaders   the headers that should be matched
	 * @return  the cached stream if found or <code>null</code>
	 */
	public synchronized CacheEntry getEntry (final URL url, final List<String> requestHeaders, final List<String> responseHeaders){
	  CacheEntry result = entries.get(url);
	  // An entry whose headers differ counts as a miss but stays in the map.
	  if(result != null && ! result.matches(requestHeaders, responseHeaders)){
	    result = null;
	  } 
	  return result;
	}

	
	/**
	 * Wraps a stream for caching.
	 * This method is synchronized.
	 * 
	 * @param requestUrl          the requested URL to be matched
	 * @param responseUrl          the response URL to be matched
	 * @param newStream   the input stream that the result should be wrapped around
	 * @param requestHeaders   the headers that should be matched
	 * @param responseHeaders   the headers that should be matched
   * 
	 * @return  the new input stream
	 */
	 public synchronized InputStream wrapStream (final URL requestUrl, final URL responseUrl,
	                                             InputStream newStream,
	                                             final List<String> requestHeaders, final List<String> responseHeaders) {
	  // The wrapper adds an entry only when it is closed after being read to the end.
	  return new CachingInputStream(requestUrl, responseUrl, newStream, requestHeaders, responseHeaders);
	}
	
	
	/**
	 * Remove this objects entry from the cache. This method is synchronized.
	 * 
	 * @param url the URL to be removed from cache.
	 */
	public synchronized void remove(final URL url){
		// The entry is already out of the map, so a failed temp-file delete is ignored.
		CacheEntry entry = entries.remove(url);
		if(entry != null){
		  try {
        entry.dispose();
      } catch (IOException e) {
        // Ignored.
      }
		}
	}
	
	/**
	 * Remove all entries from the cache. This method is synchronized.
	 */
	public synchronized void clear(){
    if(!entries.isEmpty())
    {
       for (Iterator<CacheEntry> it = entries.values().iterator(); it.hasNext();)
       {
         CacheEntry entry = it.next();
         // Entries are created only in CachingInputStream.close with a non-null buffer, so body is
         // set here.
         BufferedRequestStream body = entry.body;
         try {
          body.deleteTempFile();
        } catch (IOException e) {
          // Ignored.
        }
        
       }
    }
    entries.clear();
  }
	
	
	/**
	 * Stream which stores contents for caching purposes.<p>
	 * The stream is cacheable only if is completely read otherwise it will be discarded.
	 */
	private final class CachingInputStream extends FilterInputStream{
	  private final URL responseUrl;
    private final URL requestUrl;

	  /**
		 * The request headers.
		 */
		private List<String> requestHeaders = null;

		/**
		 * The response headers.
		 */
		private List<String> responseHeaders = null;

	  /**
		 * Body buffer
		 */
		private BufferedRequestStream cacheBuffer = null;
		

    /**
     * Flag tested on close/finalize that shows if a cache entry should be taken into consideration.
     */
		private boolean complete = false;
		

		/**
		 * Constructor
     * @param requestUrl                the requested URL
     * @param responseUrl                the response URL
		 * @param stream                    the origin stream
		 * @param requestHeaders     the request headers
		 * @param responseHeaders     the response headers
		 */
		private CachingInputStream(URL requestUrl, URL responseUrl, InputStream stream, final List<String> requestHeaders, final List<String> responseHeaders) {
		  super(stream);
		  this.requestUrl = requestUrl;
		  this.responseUrl = responseUrl;
      this.requestHeaders = requestHeaders;
      this.responseHeaders = responseHeaders;
		}

		@Override
		public boolean markSupported(){
			// A reset would replay bytes that were already copied into the buffer, so mark is not
			// offered.
			return false;
		}

		@Override
		public long skip(long n) throws IOException{
			// Skipped bytes are read through so that they still reach the cache buffer.
			long skipped = 0;
			while(skipped < n && read() >= 0){
			  skipped++;
			}
			return skipped;
		}
		

		/**
		 * The buffer is created on the first byte read. An empty body never creates one, so
		 * nothing is cached for it.
		 */
		private OutputStream getCacheBuffer() {
		  if(cacheBuffer == null){
			 cacheBuffer = new BufferedRequestStream();
		  }
		  return cacheBuffer;
		}
		

		@Override
		public int read() throws IOException{
			int result = super.read();
			
			if(result >= 0){
			  OutputStream buf = getCacheBuffer();
			  if(buf != null){
			    buf.write(result);
			  }
			} else {
			  // End of stream (-1) is the only signal that the whole content was captured.
			  complete = true;
			}
			
			return result;
		}
		
		@Override
		public int read(byte[] b, int off, int len) throws IOException{
			int result = super.read(b, off, len);
			
			// A zero-length read neither buffers data nor marks the stream complete.
			if(result > 0){
        OutputStream buf = getCacheBuffer();
        if (buf != null) {
          buf.write(b, off, result);
        }
			} else if(result < 0){
			  complete = true;
			}
			
			return result;
		}
		
		@Override
		public void close() throws IOException {
		  // The origin stream is closed first; an exception from it propagates before the buffer
		  // is handled.
		  super.close();
		  try {
		  if(cacheBuffer != null){
		    cacheBuffer.close();
		    if(complete && cacheBuffer != null){
		      // Locks the outer cache, the same monitor its synchronized methods use.
		      synchronized(ResourceCache.this){
	          CacheEntry entry = new CacheEntry(responseUrl, cacheBuffer, requestHeaders, responseHeaders);
	          // Stored under the request URL, while the entry reports the response URL.
	          entries.put(requestUrl, entry);
		      }
		    } else {
		      if (cacheBuffer != null) {
		        // A partially read stream is discarded, so truncated content is never cached.
		        cacheBuffer.deleteTempFile();
		      }
		    }
		    // Cleared so that a second close does nothing further.
		    cacheBuffer = null;
		  }
		  } catch (IOException e) {
        LOG.error(e.getMessage(), e);
      }

		}

		
    @Override
    protected void finalize() throws Throwable{
      // Covers streams dropped without close. Complete buffers are left alone because close has
      // already handled them.
      if(!complete && cacheBuffer != null){
        try {
          if(cacheBuffer != null){
            cacheBuffer.close();
          }
        } catch (IOException e) {
          LOG.error(e.getMessage(), e);
        }
        cacheBuffer.deleteTempFile();
      } 
      super.finalize();
    }
	}
	
	
	/**
	 * Entry for a cached stream.
	 *
	 */
	public static final class CacheEntry{
		private final URL url;
		private final BufferedRequestStream body;

		/**
		 * The request headers.
		 */
		private List<String> requestHeaders = null;

		/**
		 * The response headers.
		 */
		private List<String> responseHeaders = null;

		private CacheEntry(final URL url, final BufferedRequestStream body, final List<String> requestHeaders, final List<String> responseHeaders){
			this.url = url;
			this.body = body;
			this.requestHeaders = requestHeaders;
	    this.responseHeaders = responseHeaders;
		}
		
		/**
		 * Creates a new input stream starting from the data stored in this entry
		 * 
		 * @return the new stream
		 */
		public InputStream openStream(){
			if(body != null){
        try {
          return body.getContent().openStream();
        } catch (IOException e) {
          LOG.error(e.getMessage(), e);
          // Callers get null both when there is no body and when it cannot be opened.
          return null;
        }
			}
			return null;
		}
		

		/**
		 * @return the URL
		 */
		public URL getUrl(){
			return url;
		}
		

		/**
		 * Check if this response is cached for the request.
		 * 
		 * @param requestHeaders the request header to match
		 * @param responseHeaders the response header to match
		 * @return <code>true</code> if matches
		 */
		public boolean matches(final List<String> requestHeaders, final List<String> responseHeaders){
		  // Both the request list and the response list must match the stored ones.
		  return Equaler.verifyListEquals(requestHeaders, this.requestHeaders) && Equaler.verifyListEquals(responseHeaders, this.responseHeaders);
		}
		
		
		/**
		 * Dispose resources if used.
		 * @throws IOException cand close the tepporary file.
		 */
		public void dispose() throws IOException{
			if(body != null){
				body.deleteTempFile();
			}
		}
	}

}
