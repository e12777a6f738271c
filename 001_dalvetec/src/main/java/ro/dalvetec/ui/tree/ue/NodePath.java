package ro.dalvetec.ui.tree.ue;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Type: NodePath
 * Representation of a node that consists of an array of child indexes.
 */
public class NodePath {

  /**
   * All paths start from the document (not the document element).
   */
  private Document document;

  /**
   * The actual path to the node: a sequence of node indices, starting with
   * the document node and relative to previous indices.
   * The path can address only one node even if there may be none (just created)
   */
  private int[] indices;

  /**
   * Defines whether or not the default behaviour should be changed to consider attributes as sons of the owner node
   */
  private boolean includeAttributes;

  /**
   * Creates a new instance of NodePath from a node.
   */
  public NodePath(Node node, boolean includeAttributes) {
    this(node, includeAttributes, false);
  }

  /**
   * Creates a new instance of NodePath from a node.
   */
  public NodePath(Node node, boolean includeAttributes, boolean elementsOnly) {
    this.includeAttributes = includeAttributes;
    this.elementsOnly = elementsOnly;
    // DOM gives null as the owner document of a Document, so that case is handled here.
    if(node.getNodeType() == Node.DOCUMENT_NODE) {
      document = (Document)node;
    }
    else {
      document = node.getOwnerDocument();
    }

    List pathList = new Vector();
    Node child = node;
    Node parent = getParent(node);

    // Indices are gathered from the node up to the document, then reversed.
    while (parent != null)
    {
      // With attributes included, an element child's index counts the parent's attributes first.
      // For example, the second child of an element with 3 attributes gets 4.
      pathList.add(NumberParserUtil.valueOfInteger(this.indexOfChild(parent, child)));
      child = parent;
      parent = getParent(child);
    }

    int pathLen = pathList.size();
    indices = new int[pathLen];

    // After the reversal, indices[0] is the position among the document's own children.
    for (int i = 0; i < pathLen; ++i) {
      indices[i] =
        ((Integer)pathList.get(pathLen - 1 - i)).intValue();
    }
  }
  
  private Node getParent(Node node) {
    // An attribute has no parent node in DOM, so its owner element acts as its parent.
    if(node.getNodeType() == Node.ATTRIBUTE_NODE) {
      return ((Attr)node).getOwnerElement(); 
    }
    return node.getParentNode();
  }
  
  /**
   * Returns the indices for this NodePath.
   * @return The indices
   */
  public int[] getIndices() {
    // This is the internal array, and changing it changes this path.
    return indices;
  }

  /**
   * Computes the actual node specified by this NodePath or 
   * null if there is no such node yet.
   * 
   * @return The node.
   */
  public Node getNode() {
    // An empty path resolves to the document itself.
    Node crtNode = document;

    for (int i = 0; i < indices.length; ++i) {
      // Once a step finds no child, childAt gets null and keeps returning null, so the result is
      // null.
      crtNode = childAt(crtNode, indices[i], includeAttributes, elementsOnly);
    }

    return crtNode;
  }

  /**
   * Returns the index of a node among it's siblings. If <code>child</code > is not
   * a child of node then -1 will be returned. If <code>includeAttributes</code>
   * is true, then the parents attribute's indexes will also be used (the index
   * of the attributes is lower than the index of the occurrence).
   * 
   * @param parent The parent.
   * @param child  child The child
   * @return The index.
   */
  private int indexOfChild (Node parent, Node child) {
    int pos = 0;
    Node crtChild = parent;
    // Attributes take positions 0 to n-1, and child nodes start at n.
    if(includeAttributes && parent.hasAttributes()) {
      NamedNodeMap attributes = crtChild.getAttributes();
      if(attributes != null) {
        int numAttributes = attributes.getLength();
        for(int i = 0; i < numAttributes; i++) {
          if(child == attributes.item(i)) {
            return i;
          }
        }
        pos += numAttributes;
      }
    }
    crtChild = parent.getFirstChild();

    while (crtChild != null) {
      if (child == crtChild) {
        return pos;
      }
      // With elementsOnly, only elements advance the count, so a non-element child gets the same
      // index as the element after it.
      if(elementsOnly) {
        if(crtChild.getNodeType() == Node.ELEMENT_NODE) {
          pos++;
        }
      }
      else {
        pos++;
      }

      crtChild = crtChild.getNextSibling();
    }

    // This -1 is stored as a path index when the child is not found.
    return -1;// child wasn't found.
  }

  /**
   * Returns a child at specified position, based on the includeAttributes property.
   * @param node The parent node.
   * @param pos The index of the child.
   * @param includeAttributes If true the attributes are counted before the children.
   * @return The child of the node or null.
   */
  static Node childAt(Node node, int pos, boolean includeAttributes, boolean elementsOnly) {
    Node child = null;
    if(node != null) {
      if(includeAttributes && node.hasAttributes()) {
        NamedNodeMap attributes = node.getAttributes();
        if(attributes != null) {
          int numAttributes = attributes.getLength();
          // Positions past the attributes shift down. For example, with 3 attributes pos 4 means
          // child node 1.
          if(pos >= numAttributes) {
            pos -= numAttributes;
          }
          else {
            child = attributes.item(pos);
          }
        }
      }
      if(child == null) {
        NodeList children =  node.getChildNodes();
        if(elementsOnly) {
          // The count starts at -1 so that the first element found has index 0.
          int numberOfElements = -1;
          for(int i = 0; i < children.getLength(); i++) {
            Node tmpChild = children.item(i);
            if(tmpChild.getNodeType() == Node.ELEMENT_NODE) {
              numberOfElements++;
            }
            if(numberOfElements == pos) {
              return tmpChild;
            }
          }
          // This is null when there are fewer elements than pos + 1.
          return child;
        }
        // An out-of-range position gives null.
        if(pos < children.getLength()) {
          child = children.item(pos);
        }
      }
    }
    return child;
  }

  /**
   * If true only element children are counted.
   */
  private boolean elementsOnly;

  /**
   * Creates a new instance of NodePath based the given indexes.
   * 
   * @param document The document for wich the NodePath is created.
   * @param indices The indexes specifying the path directly.
   */
  public NodePath(Document document, int[] indices, boolean includeAttributes) {
    this(document, indices, includeAttributes, false);
  }

  /**
   * Creates a new instance of NodePath based the given indexes.
   * 
   * @param document The document for wich the NodePath is created.
   * @param indices The indexes specifying the path directly.
   */
  public NodePath(Document document, int[] indices, boolean includeAttributes, boolean elementsOnly) {
    this.includeAttributes = includeAttributes;
    this.elementsOnly = elementsOnly;
    this.document = document;
    // The given array is kept as passed.
    this.indices = indices;
  }

  /**
   * Creates a new instance of NodePath from a node. This constructor assumes that
   * we want to compute paths for attribute nodes too; if this is not the case <code>
   * NodePath(Node, boolean)</code> should be called.
   * 
   * @param node The node.
   */
  public NodePath(Node node) {
    this(node, true);
  }

  /**
   * Returns the string representing the path.
   * @return The string representing the path.
   */
  public String toString() { 
    StringBuffer buf = new StringBuffer();
    buf.append('[');
    for(int i = 0; i < indices.length; i++) {
      // For example, the path to a node with indices 0 and 4 prints as "[ 0 4]".
      buf.append(" " + indices[i]);
    }
    buf.append(']');
    return buf.toString();
  }
  
  /**
   * Gets the nodes that are part of this path. There may be less nodes
   * than indices, in case some index points is not valid.
   * 
   * @return The nodes.
   */ 
  public Node[] getNodes() {
    List nodes = new Vector();
    Node doc = document;
    // The list always starts with the document and stops at the first index that does not resolve.
    nodes.add(doc);
    for(int i = 0; i < indices.length; i++) {
      Node temp = NodePath.childAt(doc, indices[i], includeAttributes, elementsOnly);
      if(temp == null) {
        break;
      }
      doc = temp;
      nodes.add(doc);
    }
    return (Node[]) nodes.toArray(new Node[0]);
  }

  /**
   * Gets the nodepath representing the parent node of the node represented by this path.
   * Returns null if this path has no indices.
   * @return The parent node path.
   */
  public NodePath getParentPath () {
    NodePath parent = null;
    int indicesLen = indices.length;
    // The empty path, the document itself, has no parent and gives null.
    if(indicesLen > 0) {
      int[] indicesForTargetParent = new int[indicesLen - 1];
      System.arraycopy(indices, 0, indicesForTargetParent, 0, indicesLen - 1);
      parent = new NodePath(document, indicesForTargetParent, includeAttributes, elementsOnly);
    }
    return parent;
  }
}
