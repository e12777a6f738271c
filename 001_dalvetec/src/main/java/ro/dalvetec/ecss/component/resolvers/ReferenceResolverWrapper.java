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
 * The reference resolver wrapper.
 */
public class ReferenceResolverWrapper implements AuthorReferenceResolver {
  /** The author reference resolver. */
  private AuthorReferenceResolver authorReferenceResolver;

  /**
   * Constructor.
   */
  public ReferenceResolverWrapper(AuthorReferenceResolver authorReferenceResolver) {
    this.authorReferenceResolver = authorReferenceResolver;
  }

  /**
   * Gets the wrapped resolver.
   */
  public AuthorReferenceResolver getWrappedResolver() {
    return authorReferenceResolver;
  }

  /** The preloading mode. */
  private int preloadingMode;

  /**
   * Sets the preloading mode.
   */
  public void setPreloadingMode(int value) {
    this.preloadingMode = value;
  }

  /**
   * Allows validatation for editable reference.
   */
  public boolean allowsValidatationForEditableReference(String text, AuthorNode authorNode) {
    return false;
  }

  /**
   * Gets the display name.
   */
  public String getDisplayName(AuthorNode authorNode) {
    return null;
  }

  /**
   * Gets the reference system id.
   */
  public String getReferenceSystemID(AuthorNode authorNode, AuthorAccess authorAccess) {
    return null;
  }

  /**
   * Gets the reference unique id.
   */
  public String getReferenceUniqueID(ContainerNode containerNode) {
    return null;
  }

  /**
   * Has editable reference.
   */
  public boolean hasEditableReference(String text, AuthorNode authorNode) {
    return false;
  }

  /**
   * Has references.
   */
  public boolean hasReferences(AuthorNode containerNode) {
    return false;
  }

  /**
   * Tells if reference changed.
   */
  public boolean isReferenceChanged(AuthorElement authorElement, String text) {
    return false;
  }

  /**
   * Replace reference.
   */
  public void replaceReference(AuthorDocumentProvider authorDocumentProvider, AuthorAccess authorAccess, AuthorReferenceNode authorReferenceNode) {
  }

  /**
   * Resolve reference.
   */
  public SAXSource resolveReference(AuthorNode authorNode, String text, AuthorAccess authorAccess, EntityResolver catalogURIResolver2) {
    return null;
  }
}
