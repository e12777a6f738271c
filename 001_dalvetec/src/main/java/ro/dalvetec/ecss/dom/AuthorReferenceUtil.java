package ro.dalvetec.ecss.dom;

import java.util.List;
import java.util.Set;
import ro.dalvetec.diff.merge2.MarkerDiffMerger;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.document.Condition2;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.exml.serialize.XPathExpression;

/**
 * The author reference util.
 */
public class AuthorReferenceUtil {
  /**
   * Collect referenced nodes.
   */
  public static void collectReferencedNodes(AuthorNode authorNode, Set<ContainerNode> set, Set<String> set2, Object value) {
  }

  /**
   * Find node at offset.
   */
  public static AuthorNodeRef findNodeAtOffset(AuthorDocument authorDocument, int value) {
    return null;
  }

  /**
   * Find node for range.
   */
  public static Object findNodeForRange(AuthorDocumentImpl authorDocumentImpl, int value, int value2) {
    return null;
  }

  /**
   * Gets the additional markup.
   */
  public static String getAdditionalMarkup(AuthorReferenceNode authorReferenceNode) {
    return null;
  }

  /**
   * Gets the child nodes.
   */
  public static List getChildNodes(ElementNode elementNode) {
    return null;
  }

  /**
   * Gets the enclosing reference.
   */
  public static Object getEnclosingReference(AuthorNode authorNode) {
    return null;
  }

  /**
   * Gets the node at.
   */
  public static Object getNodeAt(ContainerNode containerNode, AuthorNode authorNode) {
    return null;
  }

  /**
   * Gets the node at offset.
   */
  public static ContainerNode getNodeAtOffset(AuthorDocumentImpl authorDocumentImpl, AuthorNode authorNode) {
    return null;
  }

  /**
   * Gets the node ref at.
   */
  public static AuthorNodeRef getNodeRefAt(AuthorDocumentImpl authorDocumentImpl, int value) {
    return null;
  }

  /**
   * Gets the offset context.
   */
  public static MarkerDiffMerger getOffsetContext(AuthorDocumentControllerImpl authorDocumentControllerImpl, AuthorComponent authorComponent, Object value) {
    return null;
  }

  /**
   * Gets the read only info.
   */
  public Object getReadOnlyInfo(Condition2 condition2, AuthorDocumentImpl authorDocumentImpl, int value) {
    return null;
  }

  /**
   * Tells if editable.
   */
  public static boolean isEditable(AuthorParentNode authorParentNode, boolean flag) {
    return false;
  }

  /**
   * Tells if node covered by expressions.
   */
  public static boolean isNodeCoveredByExpressions(AuthorNode authorNode, XPathExpression[] xPathExpressions, boolean flag) {
    return false;
  }

  /**
   * Tells if node range.
   */
  public static boolean isNodeRange(AuthorDocumentImpl authorDocumentImpl, int value, int value2) {
    return false;
  }

  /**
   * Tells if reference valid.
   */
  public static boolean isReferenceValid(AuthorReferenceNode authorReferenceNode, boolean flag) {
    return false;
  }

  /**
   * Matches any.
   */
  public static boolean matchesAny(AuthorElement authorElement, XPathExpression[] xPathExpressions, boolean flag) {
    return false;
  }
}
