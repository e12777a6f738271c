package ro.dalvetec.ecss.component.resolvers;

import javax.xml.transform.sax.SAXSource;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import org.xml.sax.EntityResolver;

/**
 * A reference resolver that hands every question on to the resolver it wraps, and keeps how the
 * references are preloaded.
 */
public class ReferenceResolverWrapper implements AuthorReferenceResolver {
  /** The author reference resolver. */
  private AuthorReferenceResolver authorReferenceResolver;

  /**
   * @param authorReferenceResolver The resolver wrapped.
   */
  public ReferenceResolverWrapper(AuthorReferenceResolver authorReferenceResolver) {
    this.authorReferenceResolver = authorReferenceResolver;
  }

  /**
   * @return The resolver wrapped.
   */
  public AuthorReferenceResolver getWrappedResolver() {
    return authorReferenceResolver;
  }

  /** The preloading mode. */
  private int preloadingMode;

  /**
   * @param preloadingMode How the references are preloaded.
   */
  public void setPreloadingMode(int preloadingMode) {
    this.preloadingMode = preloadingMode;
  }

  /**
   * @return How the references are preloaded.
   */
  public int getPreloadingMode() {
    return preloadingMode;
  }

  /**
   * @see AuthorReferenceResolver#allowsValidatationForEditableReference(String, AuthorNode)
   */
  public boolean allowsValidatationForEditableReference(String systemId, AuthorNode node) {
    return authorReferenceResolver.allowsValidatationForEditableReference(systemId, node);
  }

  /**
   * @see AuthorReferenceResolver#getDisplayName(AuthorNode)
   */
  public String getDisplayName(AuthorNode node) {
    return authorReferenceResolver.getDisplayName(node);
  }

  /**
   * @see AuthorReferenceResolver#getReferenceSystemID(AuthorNode, AuthorAccess)
   */
  public String getReferenceSystemID(AuthorNode node, AuthorAccess access) {
    return authorReferenceResolver.getReferenceSystemID(node, access);
  }

  /**
   * @see AuthorReferenceResolver#getReferenceUniqueID(ContainerNode)
   */
  public String getReferenceUniqueID(ContainerNode node) {
    return authorReferenceResolver.getReferenceUniqueID(node);
  }

  /**
   * @see AuthorReferenceResolver#hasEditableReference(String, AuthorNode)
   */
  public boolean hasEditableReference(String systemId, AuthorNode node) {
    return authorReferenceResolver.hasEditableReference(systemId, node);
  }

  /**
   * @see AuthorReferenceResolver#hasReferences(AuthorNode)
   */
  public boolean hasReferences(AuthorNode node) {
    return authorReferenceResolver.hasReferences(node);
  }

  /**
   * @see AuthorReferenceResolver#isReferenceChanged(AuthorElement, String)
   */
  public boolean isReferenceChanged(AuthorElement element, String attributeName) {
    return authorReferenceResolver.isReferenceChanged(element, attributeName);
  }

  /**
   * @see AuthorReferenceResolver#replaceReference(AuthorDocumentProvider, AuthorAccess, AuthorReferenceNode)
   */
  public void replaceReference(AuthorDocumentProvider provider, AuthorAccess access,
      AuthorReferenceNode referenceNode) {
    authorReferenceResolver.replaceReference(provider, access, referenceNode);
  }

  /**
   * @see AuthorReferenceResolver#resolveReference(AuthorNode, String, AuthorAccess, EntityResolver)
   */
  public SAXSource resolveReference(AuthorNode node, String systemId, AuthorAccess access,
      EntityResolver entityResolver) {
    return authorReferenceResolver.resolveReference(node, systemId, access, entityResolver);
  }
}
