package ro.dalvetec.basic.util;

import java.util.List;

/**
 * Provides different resolvers of type RelativeReferenceResolver used to make 
 * some URLs relative.
 * 
 *
 */
public interface RelativeReferenceResolversProvider {

	/**
	 * Returns all resolvers of type RelativeReferenceResolver able to make
	 * URLs relative to the `baseURL`.
	 * 
	 * @param baseURL The base URL.
	 * @return List of resolvers of type RelativeReferenceResolver.
	 */
	public List<? extends RelativeReferenceResolver> getRelativeReferenceResolvers(String baseURL);
}
