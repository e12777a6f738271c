package ro.dalvetec.ecss.extensions.api;

import javax.xml.transform.sax.SAXSource;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import org.xml.sax.EntityResolver;

/**
 * The author reference resolver.
 */
public interface AuthorReferenceResolver {
  /**
   * Allows validatation for editable reference.
   */
  boolean allowsValidatationForEditableReference(String text, AuthorNode authorNode);

  /**
   * Gets the display name.
   */
  String getDisplayName(AuthorNode authorNode);

  /**
   * Gets the reference system id.
   */
  String getReferenceSystemID(AuthorNode authorNode, AuthorAccess authorAccess);

  /**
   * Gets the reference unique id.
   */
  String getReferenceUniqueID(ContainerNode containerNode);

  /**
   * Has editable reference.
   */
  boolean hasEditableReference(String text, AuthorNode authorNode);

  /**
   * Has references.
   */
  boolean hasReferences(AuthorNode containerNode);

  /**
   * Tells if reference changed.
   */
  boolean isReferenceChanged(AuthorElement authorElement, String text);

  /**
   * Replace reference.
   */
  void replaceReference(AuthorDocumentProvider authorDocumentProvider, AuthorAccess authorAccess, AuthorReferenceNode authorReferenceNode);

  /**
   * Resolve reference.
   */
  SAXSource resolveReference(AuthorNode authorNode, String text, AuthorAccess authorAccess, EntityResolver catalogURIResolver2);
}
