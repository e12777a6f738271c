package ro.dalvetec.ecss.component.resolvers;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.xml.transform.sax.SAXSource;
import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The resolver of the references that any XML document may hold: the external parsed entities
 * (<code>&amp;chapter;</code> declared with a system ID), whose content is read from the
 * resource the entity names (the base URL of the reference node) and shown, read-only, in place
 * of the reference.
 */
public class DefaultReferenceResolver implements AuthorReferenceResolver {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DefaultReferenceResolver.class.getName());

  /** Reports the problems of the references. */
  private final MessageReporter messageReporter;

  /** The controller of the document that holds the references. */
  private final AuthorDocumentController authorDocumentController;

  /** The access to the page of the document. */
  private final AuthorAccess authorAccess;

  /**
   * Constructor.
   *
   * @param messageReporter Reports the problems of the references, may be <code>null</code>.
   * @param authorDocumentController The controller of the document, may be <code>null</code>.
   * @param authorAccess The access to the page of the document, may be <code>null</code>.
   */
  public DefaultReferenceResolver(MessageReporter messageReporter,
      AuthorDocumentController authorDocumentController, AuthorAccess authorAccess) {
    this.messageReporter = messageReporter;
    this.authorDocumentController = authorDocumentController;
    this.authorAccess = authorAccess;
  }

  /**
   * @return <code>false</code>: the content of an entity is not edited in place, so it is not
   *         validated as edited content.
   */
  public boolean allowsValidatationForEditableReference(String systemId, AuthorNode node) {
    return false;
  }

  /**
   * @param node A reference node.
   * @return The name the reference is shown with: the entity reference as written.
   */
  public String getDisplayName(AuthorNode node) {
    return node.getDisplayName();
  }

  /**
   * @param node A reference node.
   * @param access The access to the page.
   * @return The location of the resource the entity names: the base URL of the reference node.
   */
  public String getReferenceSystemID(AuthorNode node, AuthorAccess access) {
    return node.getXMLBaseURL() != null ? node.getXMLBaseURL().toExternalForm() : null;
  }

  /**
   * @param node A reference node.
   * @return The location of the resource with the name of the entity: the same for every
   *         reference to the same entity.
   */
  public String getReferenceUniqueID(ContainerNode node) {
    String systemId = getReferenceSystemID(node, authorAccess);
    return systemId != null ? systemId + "#" + node.getDisplayName() : null;
  }

  /**
   * @return <code>false</code>: the content of an entity is shown read-only; it is edited in the
   *         resource it comes from.
   */
  public boolean hasEditableReference(String systemId, AuthorNode node) {
    return false;
  }

  /**
   * @param node A node.
   * @return <code>true</code> for the references to external parsed entities.
   */
  public boolean hasReferences(AuthorNode node) {
    return node instanceof AuthorReferenceNode && node.getType() == AuthorNode.NODE_TYPE_REFERENCE
        && ((AuthorReferenceNode) node).getReferenceType() == 1;
  }

  /**
   * @return <code>false</code>: an entity reference has no attributes that could point it
   *         elsewhere.
   */
  public boolean isReferenceChanged(AuthorElement element, String attributeName) {
    return false;
  }

  /**
   * Writes the content of a reference, as edited, to the document it was read from: the root
   * element of that document is replaced by the one of the reference.
   *
   * @param provider The document the reference was read from.
   * @param access The access to the page of the document that holds the reference.
   * @param referenceNode The reference.
   */
  public void replaceReference(AuthorDocumentProvider provider, AuthorAccess access,
      AuthorReferenceNode referenceNode) {
    AuthorDocumentController target = provider.getAuthorDocumentController();
    AuthorDocument targetDocument = target.getAuthorDocumentNode();
    AuthorDocumentController source = access != null ? access.getDocumentController() : authorDocumentController;
    if (targetDocument == null || targetDocument.getRootElement() == null || source == null) {
      return;
    }
    for (AuthorNode child : referenceNode.getContentNodes()) {
      if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        try {
          AuthorDocumentFragment edited = source.createDocumentFragment(child, true);
          AuthorNode root = targetDocument.getRootElement();
          int start = root.getStartOffset();
          target.deleteNode(root);
          target.insertFragment(start, edited);
        } catch (BadLocationException e) {
          report(e.getMessage());
        }
        return;
      }
    }
  }

  /**
   * @param node A reference node.
   * @param systemId The location of the resource the entity names.
   * @param access The access to the page.
   * @param entityResolver Resolves the location through the catalogs, may be <code>null</code>.
   * @return The source of the content of the entity, read by a parser that does not validate.
   */
  public SAXSource resolveReference(AuthorNode node, String systemId, AuthorAccess access,
      EntityResolver entityResolver) {
    InputSource input = null;
    if (entityResolver != null) {
      try {
        input = entityResolver.resolveEntity(null, systemId);
      } catch (SAXException | IOException e) {
        report(e.getMessage());
      }
    }
    if (input == null) {
      input = new InputSource(systemId);
    }
    return new SAXSource(ro.dalvetec.xml.parser.ParserCreator.newXRNoValid(), input);
  }

  /**
   * Reports a problem of a reference.
   */
  private void report(String message) {
    logger.warn(message);
    if (messageReporter != null) {
      messageReporter.report(0, ro.dalvetec.document.DocumentPositionedInfo.SEVERITY_WARN, message,
          null, null);
    }
  }
}
