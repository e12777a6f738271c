package ro.dalvetec.exml.editor.xmleditor;

import java.util.Set;

/**
 * Maps a name to something else if possible
 */
public interface NameResolver {
	/**
	 * Find a proxy for the given namespace
	 * @param namespace The namespace to find a proxy for
	 * @param existingPrefixes The prefixes that already exist.
	 * @param bindOnce True to bind the found proxy, and remove it from
   * further resolutions
	 * @return The proxy
	 */
	public abstract String resolveName(String namespace, Set existingPrefixes,
      boolean bindOnce);
	
	/**
	 * @return The max depth for this context
	 */
	public int getMaxDepth();
}
