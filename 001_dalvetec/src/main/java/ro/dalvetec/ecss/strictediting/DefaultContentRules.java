package ro.dalvetec.ecss.strictediting;

import java.util.LinkedHashSet;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The content rules of a document whose schema restricts no edit: the schema aware checks and
 * corrections are off, any content may go anywhere below the root element, and no element is
 * required.
 */
public class DefaultContentRules implements ContentRules {
  @Override
  public int checkFragmentsValidity(ContentDescription[] contentDescriptions, int offset, boolean flag,
      short mode) {
    return 1;
  }

  @Override
  public int checkInsertValidity(AuthorNodeContentDescription description, int offset, short mode) {
    return 1;
  }

  @Override
  public int compareContent(AuthorNodeContentDescription content, int offset, short mode) {
    return 1;
  }

  @Override
  public ContentDescription getFragmentDescription(AuthorDocumentFragment fragment, ContainerNode node) {
    LinkedHashSet<AuthorNode> nodes = new LinkedHashSet<AuthorNode>(fragment.getContentNodes());
    boolean inline = true;
    for (AuthorNode child : nodes) {
      inline = inline && child.getType() != AuthorNode.NODE_TYPE_ELEMENT;
    }
    return new AuthorNodeContentDescription(nodes, nodes.isEmpty() && fragment.getLength() == 0, 0,
        fragment.getLength() - 1, inline,
        node != null && node.getOwnerDocument() != null ? node.getOwnerDocument().getSystemID() : null);
  }

  @Override
  public AuthorNodeContentDescription getNodeDescription(ContainerNode node) {
    return describeContent(node);
  }

  @Override
  public AuthorNodeContentDescription describeContent(ContainerNode node) {
    LinkedHashSet<AuthorNode> nodes = new LinkedHashSet<AuthorNode>(node.getContentNodes());
    boolean inline = true;
    for (AuthorNode child : nodes) {
      inline = inline && child.getType() != AuthorNode.NODE_TYPE_ELEMENT;
    }
    return new AuthorNodeContentDescription(nodes, node.getEndOffset() - node.getStartOffset() <= 1,
        node.getStartOffset() + 1, node.getEndOffset() - 1, inline,
        node.getOwnerDocument() != null ? node.getOwnerDocument().getSystemID() : null);
  }

  @Override
  public void configureDescription(AuthorNodeContentDescription description, ContainerNode node) {
    // No schema: the node at the start adds nothing to the description.
  }

  @Override
  public boolean isDeleteTagsValidationEnabled() {
    return false;
  }

  @Override
  public boolean isJoinValidationEnabled() {
    return false;
  }

  @Override
  public boolean isPasteValidationEnabled() {
    return false;
  }

  @Override
  public boolean isRemovable(AuthorElement element, boolean flag) {
    return element.getParent() != null && element.getParent().getType() == AuthorNode.NODE_TYPE_ELEMENT;
  }

  @Override
  public boolean isRequiredElement(AuthorElement element) {
    return false;
  }

  @Override
  public boolean isRequiredDeletionBlocked() {
    return false;
  }

  @Override
  public boolean isSchemaAwareDeletion() {
    return false;
  }

  @Override
  public boolean isSmartPasteEnabled() {
    return false;
  }

  @Override
  public boolean isTypingCorrectionEnabled() {
    return false;
  }

  @Override
  public boolean isTypingValidationEnabled() {
    return false;
  }
}
