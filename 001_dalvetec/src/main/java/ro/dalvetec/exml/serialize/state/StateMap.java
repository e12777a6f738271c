package ro.dalvetec.exml.serialize.state;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores information about the elements and caching flag.
 * 
 *
 */
public class StateMap extends ConcurrentHashMap<ElementKey, ElementState> {
	/**
	 * Flag set when caching is enabled.
	 */
	private final boolean cacheable;
	
	/**
	 * Create a new state map.
	 * 
	 * @param cacheable True to enable caching.
	 */
	public StateMap(boolean cacheable) {
		// Concurrent map from element name and namespace to state. The flag is fixed at
		// construction and only reported.
		this.cacheable = cacheable;
	}

	/**
	 * @return the cacheable
	 */
	public boolean isCacheable() {
		return cacheable;
	}
}
