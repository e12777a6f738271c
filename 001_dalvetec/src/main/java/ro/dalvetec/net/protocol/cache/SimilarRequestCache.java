package ro.dalvetec.net.protocol.cache;

import ro.dalvetec.exml.options.Options;

/**
 * Per-thread cache for similar requests.
 */
public final class SimilarRequestCache {
	
  /**
   * Each thread has its own cache and its own nesting depth.
   */
  private static final ThreadLocal<ResourceCache> cacheHolder = new ThreadLocal<ResourceCache>();
  private static final ThreadLocal<Integer> depthCounter = ThreadLocal.withInitial(() -> 0);

	/**
	 * Constructor is private to prevent instantiation.
	 */
	private SimilarRequestCache(){}
  
  /**
	 * Activate or deactivate the similar request cache for current thread.
	 * The caching is activated only if the option "http.cache.similar.req.content" is set to true.
	 * This method is synchronized.
   *
	 * @param newActive if true the caching is activated if it is not already active.
	 * If false and was activated up to now this will be disabled and cache will be purged.
	 */
	public static synchronized void setActive(boolean newActive){
    // When the option is off, both activation and deactivation do nothing and the depth stays
    // unchanged.
    if (Options.getInstance().getBooleanProperty("http.cache.similar.req.content")) {
      if(newActive){
        // Only the outermost activation creates a cache; nested activations share it and only
        // raise the depth.
        if(depthCounter.get() == 0){
          cacheHolder.set(new ResourceCache());
        }
        depthCounter.set(depthCounter.get() + 1);
      } else {
        depthCounter.set(depthCounter.get() - 1);
        // The cache is purged and the thread-locals are dropped only when the outermost caller
        // deactivates.
        if(depthCounter.get() == 0){
          ResourceCache oldCache = cacheHolder.get();
          if(oldCache != null){
            oldCache.clear();
          }
          cacheHolder.remove();
          depthCounter.remove();
        }
      }
    }
	}
	
  
  /**
   * Retrieve the cache used by the current thread
   *
   * @return the cache used by current thread
   */
	public static synchronized ResourceCache getCache(){
		// Returns null when caching is not active for the current thread.
		return cacheHolder.get();
	}
}
