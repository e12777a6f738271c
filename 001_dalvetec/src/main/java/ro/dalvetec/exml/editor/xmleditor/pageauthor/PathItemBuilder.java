package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.util.List;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.outline.PathItem;
import ro.dalvetec.outline.TokenIndexPath;

/**
 * Provides utility methods to obtain a list of path elements (see {@link TokenIndexPath}) from a node
 */
public class PathItemBuilder {

  /**
   * Utility class.
   */
  private PathItemBuilder() {
    // nothing
  }
  
  /**
   * Add path items for <code>node</code> and its ancestors up to <code>stopNode</code>. 
   *
   * @param node The node.
   * @param indexPath The result path elements.
   * @param stopNode The stop node.
   * @param current If <code>true</code>, entity references get a step name and elements
   *    with an <code>xiLocation</code> attribute are counted.
   */
  public static void addPathItems(AuthorNode node, TokenIndexPath indexPath, AuthorNode stopNode, boolean current) {
    // Uses the default factory, so items carry only a step name and a sibling index, never
    // identifying attributes.
    addPathItemsRecursive(node, indexPath, stopNode, current, defaultPathItemFactory());
  }

  /**
   * Add path items for <code>subtreeRoot</code> and its ancestors up to <code>stopNode</code>. 
   * 
   * @param subtreeRoot The node.
   * @param indexPath List of path elements.
   * @param stopNode The stop node.
   * @param current Passed to the path item factory.
   * @param pathItemFactory Factory to create path items based on nodes and positions in document.
   */
  public static void addPathItemsRecursive(AuthorNode subtreeRoot, TokenIndexPath indexPath, AuthorNode stopNode, boolean current, PathItemFactory pathItemFactory) {
    // Build the path elements list, the outermost ancestor first
    if (subtreeRoot != null && subtreeRoot.getParent() != null && subtreeRoot != stopNode &&
        subtreeRoot.getParent().getType() != AuthorNode.NODE_TYPE_DOCUMENT) {
      // Recursing into the parent before adding this node gives outermost-first order. The climb
      // stops at stopNode, at a node without a parent, or below a parent of type 2. The node where
      // it stops still gets its own item.
      addPathItemsRecursive(subtreeRoot.getParent(), indexPath, stopNode, current, pathItemFactory);
    }
    // A null node adds nothing. Nodes for which the factory returns null get no entry, so the path
    // skips them instead of breaking.
    if (subtreeRoot != null) {
      PathItem pathItem = pathItemFactory.createPathItem(subtreeRoot, stopNode, current);
      if (pathItem != null) {
        indexPath.addPathItem(pathItem);
      }
    }
  }

  /**
   * Return a default path item factory that can be used to create path items out of nodes.
   * @return Default factory that computes the position in document based on the position among siblings
   */
  public static PathItemFactory defaultPathItemFactory() {
    // Adapts createPathItem to the factory interface, so callers can swap in another strategy,
    // such as the attribute-aware one.
    return (subtreeRoot, stopNode, current) -> {
      return createPathItem(subtreeRoot, stopNode, current);
    };
  }

  /**
   * Computes a <code>PathItem</code> for a given <code>node</code>. 
   * Computing the path item refers to computing the position of the node among its siblings.
   *
   * @param node The node for which the path item is computed.
   * @param stopNode The stop node. For it the position is not computed.
   * @param current If <code>true</code>, entity references get a step name and elements
   *    with an <code>xiLocation</code> attribute are counted.
   * @return The path item or <code>null</code> if the node has no step name.
   */
  public static PathItem createPathItem(AuthorNode node, AuthorNode stopNode, boolean current) {
    String stepName = getNodeStepName(node, current);
    if (stepName != null) {
      
      //Count all preceding brothers with same name as node to compute the index position
      int number = 1;
      // Positions start at 1, as in XPath. Example: a "p" preceded by two "p" siblings and one
      // comment gets index 3.
      AuthorNode parentNode = node.getParent();
      // The stop node, or a node whose parent is not a ContainerNode, always gets index 1.
      if (node != stopNode && parentNode instanceof ro.dalvetec.ecss.dom.ContainerNode) {
        List children = ((ro.dalvetec.ecss.dom.ContainerNode)parentNode).getContentNodes();
        for (int i = 0; i < children.size(); i++) {
          AuthorNode child = (AuthorNode)children.get(i);
          // Only siblings before the node are counted. If the node is not found among the
          // children, every matching child is counted.
          if (node == child) {
            break;
          }
          number = countPrecedingSiblings(stepName, child, number, current);
        }
      }
      return new PathItem(stepName, number);
    }
    return null;
  }

  /**
   * Gets the XPath step name.
   *  
   * @param node Author node.
   * @param current If <code>true</code>, entity references also get a step name.
   * @return Element nodes: their name<br>
   *         Comment nodes: <code>comment()</code><br>
   *         PI nodes: <code>processing-instruction()</code><br>
   *         Entity reference nodes (only if <code>current</code>): their name<br>
   *         Otherwise <code>null</code>.
   */
  private static String getNodeStepName(AuthorNode node, boolean current) {
    String stepName = null;
    // At most one of these checks can match, because a node has a single type. Type 7 gets a name
    // only when current is true.
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      stepName = node.getName();
    }
    if (node.getType() == AuthorNode.NODE_TYPE_COMMENT) {
      stepName = "comment()";
    }
    if (node.getType() == AuthorNode.NODE_TYPE_PI) {
      stepName = "processing-instruction()";
    }
    if (current && node.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      stepName = node.getName();
    }
    return stepName;
  }

  /**
   * Increments the count if the given sibling has the same step name as the node being located.
   * 
   * @param stepName Current step name.
   * @param node Author node.
   * @param initialNumber The initial count.
   * @param current If <code>false</code>, elements with an <code>xiLocation</code> attribute are not counted.
   * @return The new preceding element count.
   */
  private static int countPrecedingSiblings(String stepName, AuthorNode node, int initialNumber, boolean current) {
    String siblingStepName = getNodeStepName(node, current);
    if (siblingStepName != null && siblingStepName.equals(stepName)) {
      boolean evaluate = true;
      // When current is false, elements carrying an xiLocation attribute are skipped. Example: two
      // preceding "sect" siblings, one with xiLocation, give index 2 instead of 3.
      if (!current && node instanceof AuthorElement && ((AuthorElement) node).getAttribute("xiLocation") != null) {
        evaluate = false;
      }
      if (evaluate) {
        initialNumber++;
      }
    }
    return initialNumber;
  }
  
  /**
   * Computes a <code>PathItem</code> for a given <code>node</code>. 
   * Computing the path item refers to computing the position of the node among its siblings. 
   * In contrast to method "createPathItem", in this case the identifying attributes of the node are part of the path item.
   * For example, for a "definition" or "property" element the attribute "name" is used,
   * while for a "patternProperty" element the attribute "value" is used.
   *
   * @param node The node for which the path item is computed.
   * @param stopNode The stop node. For it the position is not computed.
   * @param current If <code>true</code>, entity references get a step name and elements
   *    with an <code>xiLocation</code> attribute are counted.
   * 
   * @return The path item.
   */
  public static PathItem createPathItemWithAttributes(AuthorNode node, AuthorNode stopNode, boolean current) {
    String stepName = getNodeStepName(node, current);
    if (stepName != null) {
      // Count all preceding brothers with same name as node to compute the index position
      int number = 1;
      AuthorNode parentNode = node.getParent();
      // The default of two nulls makes createStepPathItem fall back to the positional index. That
      // happens for the stop node, for a non-container parent, or when the node is absent from its
      // parent's children.
      String[] identifyingAttrs = new String[2];
      if (node != stopNode && parentNode instanceof ro.dalvetec.ecss.dom.ContainerNode) {
        List children = ((ro.dalvetec.ecss.dom.ContainerNode)parentNode).getContentNodes();
        for (int i = 0; i < children.size(); i++) {
          AuthorNode child = (AuthorNode)children.get(i);
          if (node == child) {
            // Attributes are read only after the node is found among its siblings.
            identifyingAttrs = getIdentifyingAttributes(node);
            break;
          }
          number = countPrecedingSiblings(stepName, child, number, current);
        }
      }
      return createStepPathItem(stepName, identifyingAttrs, number);
    }
    return null;
  }
  
  /**
   * Get the identifying attribute (name, value) of the given node, considering the element name.
   * 
   * @param node The node.
   * @return the identifying attribute of the node
   */
  private static String[] getIdentifyingAttributes(AuthorNode node) {
    String[] identifyingAttrs = new String[] {null, null};
    if(node instanceof AuthorElement) {
      AuthorElement element = (AuthorElement)node;
      String elementName = element.getName();
      AttrValue elementIdentifierAttr = null;
      // Only definition, property and patternProperty elements have identifying attributes. Other
      // elements, or a missing attribute, leave both entries null.
      if("definition".equals(elementName)
          || "property".equals(elementName)) {
        elementIdentifierAttr = element.getAttribute("name");
        if(elementIdentifierAttr != null) {
          identifyingAttrs[0] = "name";
          identifyingAttrs[1] = elementIdentifierAttr.getValue();
        }
      } else if("patternProperty".equals(elementName)) {
        elementIdentifierAttr = element.getAttribute("value");
        if(elementIdentifierAttr != null) {
          identifyingAttrs[0] = "value";
          identifyingAttrs[1] = elementIdentifierAttr.getValue();
        }
      }
      
    }
    return identifyingAttrs;
  }

  /**
   * Creates a path item representing a step to XPath
   * 
   * @param stepName Current step name.
   * @param identifyingAttrs Identifying attribute name and value. When both are set, the index is 1.
   * @param initialNumber The initial count.
   */
  private static PathItem createStepPathItem(String stepName, String[] identifyingAttrs, int initialNumber) {
    PathItem pathItem = null;
    // Both the name and the value must be present. The attribute then identifies the node, so the
    // sibling count is dropped and the index is fixed at 1.
    if (identifyingAttrs[0] != null && identifyingAttrs[1] != null) {
      pathItem = new PathItem(stepName, 1);
      pathItem.setAttributeName(identifyingAttrs[0]);
      pathItem.setAttributeValue(identifyingAttrs[1]);
    } else {
      pathItem = new PathItem(stepName, initialNumber);
    }
    return pathItem;
  }
  
}
