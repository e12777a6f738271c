package ro.dalvetec.exml.workspace.references;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.EntityReferenceNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.exml.workspace.api.references.Reference;
import ro.dalvetec.exml.workspace.api.references.ReferenceExtractor;

/**
 * This reference extractor looks for xml:base and content.
 * 
 * <p>Elements may declare an xml:base attribute, which is resolved against the base URL of the element.
 * For entity references, the base URL of the first element from the referenced content is used.</p>
 * 
 *
 */
public class XmlBaseReferenceExtractor implements ReferenceExtractor {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XmlBaseReferenceExtractor.class);

  /**
   * Check for attribute xml:base. If present return a reference of this value.
   * @param element The current node
   * @return The {@link Reference}
   */
  private static Optional<Reference> xmlBaseReference(AuthorElement element) {
    Optional<Reference> result = Optional.empty();
    AttrValue attrValue = element.getAttribute("xml:base");
    if (attrValue != null) {
      try {
        // The element's own base already applies its xml:base, so the value is resolved against
        // the base of the parent (the document's URL at the root).
        AuthorNode parent = element.getParent();
        URL url = new URL(parent != null ? parent.getXMLBaseURL() : element.getXMLBaseURL(), attrValue.getValue());
        result = Optional.of(new Reference(Reference.Type.REFERENCE, url.toString()));
      } catch (MalformedURLException e) {
        // A malformed value is logged and gives an empty result instead of an exception.
        LOG.error("Could not create URL xml:base=" + attrValue.getValue() + " url=" + element.getXMLBaseURL(), e);
      }
    }
    return result;
  }

  /**
   * Check for an reference entity. If present return a reference of this value.
   * @param node The current node
   * @return The {@link Reference}
   */
  private static Optional<Reference> contentReference(AuthorReferenceNode node) {
    Optional<Reference> result = Optional.empty();
    // Entity reference
    if (node.getReferenceType() == 1) {
      // Only the first element with a non-null base URL counts. Content with no such element gives
      // an empty result.
      result = ((EntityReferenceNode) node).getContentNodes()
          .stream()
          .filter(selectedNode -> selectedNode.getType() == AuthorNode.NODE_TYPE_ELEMENT)
          .map(AuthorNode::getXMLBaseURL)
          .filter(Objects::nonNull)
          .findFirst()
          .map(url -> new Reference(Reference.Type.REFERENCE, url.toString()));
    }
    return result;
  }

  /**
   * Resolve the xml:base value.
   * 
   * @param node The current node
   * @return The extracted {@link Reference} 
   */
  @Override
  public Optional<Reference> extract(ContainerNode node) {
    Optional<Reference> result = Optional.empty();
    // Node types other than 0 and 7 always give an empty result.
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      result = xmlBaseReference((AuthorElement) node);
    } else if (node.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      result = contentReference((AuthorReferenceNode) node);
    }
    return result; 
  }
}
