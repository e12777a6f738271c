package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The cacheable author references resolver.
 */
public interface CacheableAuthorReferencesResolver {
  /**
   * Gets the cache key.
   */
  static String getCacheKey(AuthorNode authorNode) {
    return null;
  }
}
