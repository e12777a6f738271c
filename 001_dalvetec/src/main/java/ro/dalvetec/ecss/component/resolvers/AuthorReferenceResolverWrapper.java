package ro.dalvetec.ecss.component.resolvers;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.EntityResolver;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

/**
 * A reference resolver that hands every call to the resolver it wraps. Subclasses change some of
 * the answers.
 */
public class AuthorReferenceResolverWrapper implements AuthorReferenceResolver {
  /** The wrapped resolver. */
  private final AuthorReferenceResolver authorReferenceResolver;

  /**
   * Constructor.
   *
   * @param authorReferenceResolver The wrapped resolver.
   */
  public AuthorReferenceResolverWrapper(AuthorReferenceResolver authorReferenceResolver) {
    this.authorReferenceResolver = authorReferenceResolver;
  }

  @Override
  public boolean allowsValidatationForEditableReference(String text, AuthorNode authorNode) {
    return authorReferenceResolver.allowsValidatationForEditableReference(text, authorNode);
  }

  @Override
  public String getDisplayName(AuthorNode authorNode) {
    return authorReferenceResolver.getDisplayName(authorNode);
  }

  @Override
  public String getReferenceSystemID(AuthorNode authorNode, AuthorAccess authorAccess) {
    return authorReferenceResolver.getReferenceSystemID(authorNode, authorAccess);
  }

  @Override
  public String getReferenceUniqueID(ContainerNode containerNode) {
    return authorReferenceResolver.getReferenceUniqueID(containerNode);
  }

  @Override
  public boolean hasEditableReference(String text, AuthorNode authorNode) {
    return authorReferenceResolver.hasEditableReference(text, authorNode);
  }

  @Override
  public boolean hasReferences(AuthorNode node) {
    return authorReferenceResolver.hasReferences(node);
  }

  @Override
  public boolean isReferenceChanged(AuthorElement authorElement, String text) {
    return authorReferenceResolver.isReferenceChanged(authorElement, text);
  }

  @Override
  public void replaceReference(AuthorDocumentProvider authorDocumentProvider,
      AuthorAccess authorAccess, AuthorReferenceNode authorReferenceNode) {
    authorReferenceResolver.replaceReference(authorDocumentProvider, authorAccess, authorReferenceNode);
  }

  @Override
  public SAXSource resolveReference(AuthorNode authorNode, String text, AuthorAccess authorAccess,
      EntityResolver entityResolver) {
    return authorReferenceResolver.resolveReference(authorNode, text, authorAccess, entityResolver);
  }
}
