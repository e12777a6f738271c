package ro.dalvetec.ecss.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.xml.namespace.QName;

import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.exml.serialize.XPathExpression;

/**
 * Finds nodes by offset in the document model and answers questions about the references
 * (entities, XIncludes) that the nodes sit in.
 */
public final class AuthorReferenceUtil {

  /**
   * No instances.
   */
  private AuthorReferenceUtil() {
  }

  /**
   * @param node A parent node.
   * @return The child nodes of the node, with a text node for each run of text between them (the
   * children of a node are container nodes; its text stays in the content between them).
   */
  public static List<AuthorNode> getNodesWithText(ContainerNode node) {
    List<AuthorNode> children = node.getContentNodes();
    Content content = node.getContent();
    if (content == null || node.getStartOffset() < 0) {
      return children;
    }
    List<AuthorNode> result = new ArrayList<>(children.size() * 2 + 1);
    int pos = node.getStartOffset() + 1;
    for (AuthorNode child : children) {
      if (child.getStartOffset() > pos) {
        result.add(DomText.create(content, pos, child.getStartOffset() - 1, false));
      }
      result.add(child);
      pos = child.getEndOffset() + 1;
    }
    if (node.getEndOffset() > pos) {
      result.add(DomText.create(content, pos, node.getEndOffset() - 1, false));
    }
    return result;
  }

  /**
   * Where an offset falls in a node.
   */
  private static final class NodeRef implements AuthorNodeRef {

    /**
     * The deepest node whose range holds the offset.
     */
    private final ContainerNode node;

    /**
     * The offset.
     */
    private final int offset;

    /**
     * Constructor.
     */
    NodeRef(ContainerNode node, int offset) {
      this.node = node;
      this.offset = offset;
    }

    @Override
    public ContainerNode getNode() {
      return node;
    }

    @Override
    public boolean isResolved() {
      return node != null;
    }

    @Override
    public boolean isStart() {
      return node != null && offset == node.getStartOffset();
    }

    @Override
    public boolean isStartTag() {
      return isStart() && node.getType() == AuthorNode.NODE_TYPE_ELEMENT;
    }

    @Override
    public boolean isElementStart() {
      return isStartTag();
    }

    @Override
    public boolean isAtStart() {
      return node != null && offset == node.getStartOffset() + 1;
    }

    @Override
    public boolean isInsideText() {
      if (node == null || offset <= node.getStartOffset() || offset >= node.getEndOffset()) {
        return false;
      }
      for (AuthorNode child : getNodesWithText(node)) {
        if (child.getType() == AuthorNode.NODE_TYPE_TEXT
            && child.getStartOffset() <= offset && offset <= child.getEndOffset()) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * @param root A node.
   * @param offset An offset.
   * @return The deepest container node under the root (the root included) whose range, markers
   * included, holds the offset; <code>null</code> if the root does not hold it.
   */
  public static ContainerNode getNodeAt(ContainerNode root, int offset) {
    if (root == null || offset < root.getStartOffset() || offset > root.getEndOffset()) {
      return null;
    }
    ContainerNode current = root;
    boolean descended = true;
    while (descended) {
      descended = false;
      for (AuthorNode child : current.getContentNodes()) {
        if (child instanceof ContainerNode && child.getStartOffset() <= offset && offset <= child.getEndOffset()) {
          current = (ContainerNode) child;
          descended = true;
          break;
        }
      }
    }
    return current;
  }

  /**
   * @param node A node; may be <code>null</code>.
   * @param checkAncestors <code>true</code> to also check that the node still hangs from a
   * document, <code>false</code> to check only the node itself.
   * @return <code>true</code> if the node is shown: it exists and, when asked, it is attached to a
   * document.
   * @throws BadLocationException When the range of the node is no longer valid.
   */
  public static boolean isDisplayed(ContainerNode node, boolean checkAncestors)
      throws BadLocationException {
    if (node == null) {
      return false;
    }
    if (node.getStartOffset() < 0 || node.getEndOffset() < node.getStartOffset()) {
      throw new BadLocationException("Invalid node range", node.getStartOffset());
    }
    if (!checkAncestors) {
      return true;
    }
    AuthorNode current = node;
    while (current.getParent() != null) {
      current = current.getParent();
    }
    return current.getType() == AuthorNode.NODE_TYPE_DOCUMENT;
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return The deepest node that holds the offset.
   * @throws BadLocationException When the offset is outside the document.
   */
  public static ContainerNode getNodeAtOffset(AuthorDocumentImpl document, int offset)
      throws BadLocationException {
    checkInDocument(document, offset);
    return getNodeAt(document, offset);
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return Where the offset falls: its deepest node and its place in it.
   * @throws BadLocationException When the offset is outside the document.
   */
  public static AuthorNodeRef getNodeRefAt(AuthorDocumentImpl document, int offset)
      throws BadLocationException {
    return findNodeAtOffset(document, offset);
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return Where the offset falls: its deepest node and its place in it.
   * @throws BadLocationException When the offset is outside the document.
   */
  public static AuthorNodeRef findNodeAtOffset(AuthorDocument document, int offset)
      throws BadLocationException {
    checkInDocument(document, offset);
    return new NodeRef(getNodeAt((ContainerNode) document, offset), offset);
  }

  /**
   * @throws BadLocationException When the offset is outside the document.
   */
  private static void checkInDocument(AuthorDocument document, int offset)
      throws BadLocationException {
    if (offset < document.getStartOffset() || offset > document.getEndOffset()) {
      throw new BadLocationException("Offset outside the document: " + offset, offset);
    }
  }

  /**
   * @param document The document.
   * @param start A start offset.
   * @param end An end offset.
   * @return The node whose markers are at these offsets, or <code>null</code>.
   * @throws BadLocationException When the offsets are not a range of the document.
   */
  public static ContainerNode findNodeForRange(AuthorDocumentImpl document, int start, int end)
      throws BadLocationException {
    if (start > end || start < document.getStartOffset() || end > document.getEndOffset()) {
      throw new BadLocationException("Not a range of the document: " + start + "-" + end, start);
    }
    for (ContainerNode n = getNodeAt(document, start); n != null; n = (ContainerNode) n.getParent()) {
      if (n.getStartOffset() == start && n.getEndOffset() == end) {
        return n;
      }
      if (n.getStartOffset() < start) {
        break;
      }
    }
    return null;
  }

  /**
   * @return <code>true</code> if a node starts and ends exactly at these offsets.
   */
  public static boolean isNodeRange(AuthorDocumentImpl document, int start, int end) {
    try {
      return findNodeForRange(document, start, end) != null;
    } catch (BadLocationException e) {
      return false;
    }
  }

  /**
   * @param element An element.
   * @return Its children.
   */
  public static List<AuthorNode> getChildNodes(ElementNode element) {
    return element.getContentNodes();
  }

  /**
   * @param node A node.
   * @return The node itself if it is a reference, else its nearest reference ancestor, or
   * <code>null</code>.
   */
  public static AuthorReferenceNode getEnclosingReference(AuthorNode node) {
    for (AuthorNode n = node; n != null; n = n.getParent()) {
      if (n instanceof AuthorReferenceNode) {
        return (AuthorReferenceNode) n;
      }
    }
    return null;
  }

  /**
   * @param node A node.
   * @param defaultEditable What to answer for a node outside any reference.
   * @return <code>false</code> if the node is inside a reference not marked as editable when it was
   * expanded.
   */
  public static boolean isEditable(AuthorParentNode node, boolean defaultEditable) {
    AuthorReferenceNode reference = getEnclosingReference(node);
    if (reference == null) {
      return true;
    }
    AttrValue editable = reference instanceof AttributedNode
        ? ((AttributedNode) reference).getAttribute("editable") : null;
    return editable != null ? Boolean.parseBoolean(editable.getValue()) : defaultEditable;
  }

  /**
   * @param reference A reference.
   * @param checkNested <code>true</code> to also check the references it is nested in.
   * @return <code>true</code> if the reference was expanded without an error.
   */
  public static boolean isReferenceValid(AuthorReferenceNode reference, boolean checkNested) {
    for (AuthorNode n = reference; n != null; n = checkNested ? n.getParent() : null) {
      if (n instanceof AttributedNode && n instanceof AuthorReferenceNode
          && ((AttributedNode) n).getAttribute("level") != null) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param reference A reference.
   * @return The text of the referenced document before its root element, or "".
   */
  public static String getAdditionalMarkup(AuthorReferenceNode reference) {
    AttrValue value = reference instanceof AttributedNode
        ? ((AttributedNode) reference).getAttribute("textBeforeRoot") : null;
    return value != null ? value.getValue() : "";
  }

  /**
   * Collects the references under a node.
   *
   * @param node The node.
   * @param references Receives the reference nodes.
   * @param hrefs Receives their "href" attributes.
   * @param filter Not used; the references are all collected.
   */
  public static void collectReferencedNodes(AuthorNode node, Set<ContainerNode> references,
      Set<String> hrefs, Object filter) {
    if (node instanceof AuthorReferenceNode && node instanceof ContainerNode) {
      references.add((ContainerNode) node);
      AttrValue href = node instanceof AttributedNode ? ((AttributedNode) node).getAttribute("href") : null;
      if (href != null && hrefs != null) {
        hrefs.add(href.getValue());
      }
    }
    if (node instanceof AuthorParentNode) {
      for (AuthorNode child : ((AuthorParentNode) node).getContentNodes()) {
        collectReferencedNodes(child, references, hrefs, filter);
      }
    }
  }

  /**
   * @param element An element.
   * @param expressions Simple location paths (names and "/" or "//" separators).
   * @param ignoreNamespaces <code>true</code> to compare the local names only.
   * @return <code>true</code> if the path of the element matches one of the expressions.
   */
  public static boolean matchesAny(AuthorElement element, XPathExpression[] expressions, boolean ignoreNamespaces) {
    if (expressions != null) {
      for (XPathExpression expression : expressions) {
        if (matches(element, expression, ignoreNamespaces)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param node A node.
   * @param expressions Simple location paths.
   * @param ignoreNamespaces <code>true</code> to compare the local names only.
   * @return <code>true</code> if the node or one of its ancestors matches one of the expressions.
   */
  public static boolean isNodeCoveredByExpressions(AuthorNode node, XPathExpression[] expressions,
      boolean ignoreNamespaces) {
    for (AuthorNode n = node; n != null; n = n.getParent()) {
      if (n instanceof AuthorElement && matchesAny((AuthorElement) n, expressions, ignoreNamespaces)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return <code>true</code> if the element path ends with the steps of the expression. The
   * conditions of the steps are not evaluated.
   */
  private static boolean matches(AuthorElement element, XPathExpression expression, boolean ignoreNamespaces) {
    AuthorElement e = element;
    for (int i = expression.steps.length - 1; i >= 0; i--) {
      QName name = expression.steps[i].name;
      // Below the last step, "//" lets the ancestors be skipped until one matches.
      while (e != null && !matchesName(e, name, ignoreNamespaces)) {
        if (i == expression.steps.length - 1 || !expression.descendant) {
          return false;
        }
        e = e.getParentElement();
      }
      if (e == null) {
        return false;
      }
      e = e.getParentElement();
    }
    return !expression.absolute || e == null;
  }

  /**
   * @return <code>true</code> if the element has the name.
   */
  private static boolean matchesName(AuthorElement element, QName name, boolean ignoreNamespaces) {
    if (!"*".equals(name.getLocalPart()) && !name.getLocalPart().equals(element.getLocalName())) {
      return false;
    }
    if (ignoreNamespaces || name.getNamespaceURI() == null || name.getNamespaceURI().isEmpty()) {
      return true;
    }
    return name.getNamespaceURI().equals(element.getNamespace());
  }
  /**
   * @param node A node.
   * @param expressions Simple location paths.
   * @param ignoreNamespaces <code>true</code> to compare the local names only.
   * @return <code>true</code> if the node is an element whose path matches one of the expressions.
   */
  public static boolean matchesAny(ContainerNode node, XPathExpression[] expressions, boolean ignoreNamespaces) {
    return node instanceof AuthorElement && matchesAny((AuthorElement) node, expressions, ignoreNamespaces);
  }

  /**
   * Where an offset of the document is, with respect to the references.
   */
  public static final class OffsetContext {

    /**
     * The reference that holds the offset, or <code>null</code>.
     */
    private final AuthorReferenceNode reference;

    /**
     * Constructor.
     */
    OffsetContext(AuthorReferenceNode reference) {
      this.reference = reference;
    }

    /**
     * @return <code>true</code> if the offset is inside a reference.
     */
    public boolean isInsideReference() {
      return reference != null;
    }
  }

  /**
   * @param controller The document controller.
   * @param component The component that shows the document; not used.
   * @param offset An offset.
   * @return Where the offset is, with respect to the references.
   */
  public static OffsetContext getOffsetContext(AuthorDocumentController controller, Object component, int offset) {
    ContainerNode node = getNodeAt((ContainerNode) controller.getAuthorDocumentNode(), offset);
    return new OffsetContext(getEnclosingReference(node));
  }
}
