package ro.dalvetec.ecss.extensions;

import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.link.LinkTextResolver;

/**
 * The author extension state.
 */
public class AuthorExtensionState {
  /**
   * Create author extension state listener.
   */
  public AuthorExtensionStateListener createAuthorExtensionStateListener() {
    return null;
  }

  /**
   * Create author reference resolver.
   */
  public AuthorReferenceResolver createAuthorReferenceResolver() {
    return null;
  }

  /**
   * Create link text resolver.
   */
  public LinkTextResolver createLinkTextResolver() {
    return null;
  }
}
