package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The cacheable author references resolver.
 */
public interface CacheableAuthorReferencesResolver {
  /**
   * Gets the cache key.
   */
  String getCacheKey(AuthorNode authorNode);
}
