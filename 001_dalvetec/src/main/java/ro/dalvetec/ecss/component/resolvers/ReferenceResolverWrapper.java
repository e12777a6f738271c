package ro.dalvetec.ecss.component.resolvers;

import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;

/**
 * The reference resolver wrapper.
 */
public interface ReferenceResolverWrapper extends AuthorReferenceResolver {
  /**
   * Gets the wrapped resolver.
   */
  AuthorReferenceResolver getWrappedResolver();

  /**
   * Sets the preloading mode.
   */
  void setPreloadingMode(int value);
}
