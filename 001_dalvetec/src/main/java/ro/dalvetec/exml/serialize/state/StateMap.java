package ro.dalvetec.exml.serialize.state;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores information about the elements and caching flag.
 * 
 *
 */
public class StateMap extends ConcurrentHashMap<ElementKey, ElementState> implements ElementStates {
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

	/**
	 * The keys carry the namespace of the elements, which only the content completion context
	 * knows, so lookups use it.
	 *
	 * @return <code>true</code>.
	 */
	@Override
	public boolean useContentCompletionContext() {
		return true;
	}

	/**
	 * @see ro.dalvetec.exml.serialize.state.ElementStates#get(ro.dalvetec.exml.serialize.state.ElementKey)
	 */
	@Override
	public ElementState get(ElementKey elementKey) {
		return super.get(elementKey);
	}
}
