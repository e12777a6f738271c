/*
 * Keeps at most maxSize entries in an access-ordered LinkedHashMap, so reads and writes both
 * refresh an entry and inserting past the limit drops the least recently used one.
 */
package ro.dalvetec.basic.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU in-memory cache for objects.   
 * 
 * @param <K> Class to identify objects in the cache.
 * @param <V> Class of objects cached.
 */
public class BoundedSizeCache<K, V> extends LinkedHashMap<K, V> {
	
	private static final float DEFAULT_LOAD_FACTOR = 0.75f;
	private final int maxSize;
	
	/**
	 * Constructor.
	 * 
	 * @param maxSize Maximum number of cached objects.
	 */
	public BoundedSizeCache(int maxSize) {
		// Access order, so that the least recently used entry is evicted first.
		super(maxSize + 1, DEFAULT_LOAD_FACTOR, true);
		if (maxSize <= 0) {
			throw new IllegalArgumentException("Cache size should be positive.");
		}
		this.maxSize = maxSize;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// With maxSize 2, a third new key makes size 3, so the eldest entry is removed right after
		// that put.
		return size() > maxSize;
	}
}
