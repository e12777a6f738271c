package ro.dalvetec.ecss.component.resolvers;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author reference resolver wrapper.
 */
public class AuthorReferenceResolverWrapper {
  /** The author reference resolver. */
  private AuthorReferenceResolver authorReferenceResolver;

  /**
   * Constructor.
   */
  public AuthorReferenceResolverWrapper(AuthorReferenceResolver authorReferenceResolver) {
    this.authorReferenceResolver = authorReferenceResolver;
  }

  /**
   * Constructor.
   */
  public AuthorReferenceResolverWrapper() {
  }

  /**
   * Has references.
   */
  public boolean hasReferences(AuthorNode e) {
    return false;
  }

  /**
   * Gets the reference system id.
   */
  public String getReferenceSystemID(AuthorNode authorNode, AuthorAccess authorAccess) {
    return null;
  }
}
