package ro.dalvetec.ecss.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * Base class for nodes that can contain child nodes.
 */
public abstract class ContainerNode extends ContentHolderNode implements AuthorParentNode {

  /**
   * The node states. A new node starts in MODE_NONE, and setState spreads changes to ancestors.
   */
  public static final short MODE_NONE = 0;

  public static final short MODE_CHANGED = 1;

  public static final short MODE_ADDED = 2;

  public static final short MODE_REMOVED = 3;

  /**
   * Logger for logging. 
   */
  private static final Logger LOG6 = LoggerFactory.getLogger(ContainerNode.class.getName());

  /**
   * All children for this node.
   */
  protected List children;

  /**
   * Comparator.
   */
  private static NodeStartOffsetComparator OFFSET_COMPARATOR = NodeStartOffsetComparator.getInstance();

  /**
   * Extension style.
   */
  private ElementStyle elementStyle;

  /**
   * Node state: <code>NONE</code>, <code>ADDED</code>, <code>CHANGED</code>, <code>REMOVED</code>.
   */
  private short state = MODE_NONE;

  /**
   * Lista vida de nod-uri folosita pentru operatii fara sa trebuiasca instantiata de fiecare data.
   */
  private final static List EMPTY_NODES = new ArrayList(0);

  /**
   * A shared zero-length array, used both as the toArray type hint and as the empty result.
   */
  private final static AuthorElement [] EMPTY_ELEMENTS = new AuthorElement[0];
  
  /**
   * Constructor.
   * 
   * @param name Node name.
   */
  public ContainerNode(String name) {
    super(name);
  }

  /**
   * @return Returns <code>true</code> if the node is empty (starteofset + 1 == endoffset).
   */
  public final boolean isEmpty() {
    // A node is empty when its end marker directly follows its start marker. For example, start 5
    // and end 6.
    return getStartOffset() + 1 == getEndOffset();
  }

  /**
   * Debug representation of the node.
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("<").append(this.getName()).append("> (");
    sb.append(getStartOffset()).append(", ");
    sb.append(getEndOffset()).append(")");
    return sb.toString();
  }

  /**
   * Returns the content between the start and end markers of the node.
   * 
   * @see ro.dalvetec.ecss.dom.ContentHolderNode#getRawText()
   */
  @Override
  public String getRawText() throws BadLocationException {
    // Both markers are excluded. For example, start 5 and end 9 return the 3 characters at 6..8.
    return content.getString(getStartOffset() + 1, getEndOffset() - getStartOffset() - 1);
  }

  /**
   * Adds the specified node to the list of childs.
   * 
   * @param index Where to insert.
   * @param childNode New child node.
   */
  public void insertChild(int index, ContentHolderNode childNode) {
    // The list is created lazily. The index must be in 0..size. The child is not removed from any
    // previous parent.
    if (children == null) {
      children = createChildList();
    }
    children.add(index, childNode);
    childNode.setParentNode(this);
  }

  /**
   * Creates empty children list.
   * 
   * @return New list.
   */
  protected List createChildList() {
    return new ArrayList(1);
  }
  
  /**
   * Adauga copilul specificat la lista de copii.
   *
   * @param childNode Descriptor dom copil.
   */
  public void appendChild(ContentHolderNode childNode) {
    if (children == null) {
      children = createChildList();
    }
    children.add(childNode);
    childNode.setParentNode(this);
  }

  /**
   * Intoarcem lista de noduri dom copii ai nodului curent. Lista intoarsa nu este o copie.
   * 
   * @return Lista de descriptori dom.
   */
  @Override
  public final List<AuthorNode> getContentNodes() {
    // A node without children returns the shared EMPTY_NODES list, which must never be added to.
    // Otherwise the live child list is returned.
    return children == null ? EMPTY_NODES : children;
  }

  /**
   * O operatie de clonare totala a nodului curent.
   * 
   * @param content Continutul noului document.
   * @param offset Offsetul de deplasare.
   * @param justMarkRemoved Daca stilul si starea nodului se copiaza.
   * @param listener Notificat pentru fiecare nod clonat.
   * @param stateOnly Daca nodurile clonate sunt marcate ca sterse.
   * @return Un nod dom.
   * @throws BadLocationException
   */
  public ContainerNode cloneNode(Content content,
      int offset,
      boolean justMarkRemoved,
      NodeClonedListener listener,
      boolean stateOnly)
  throws BadLocationException {
    // The style and the original state are copied only when there is a style and justMarkRemoved
    // is set. Otherwise stateOnly chooses between MODE_REMOVED and MODE_NONE.
    ContainerNode newNode = this.copy();
    if (this.elementStyle != null && justMarkRemoved) {
      newNode.setElementStyle(this.elementStyle);
      newNode.setState(state);
    } else if (stateOnly) {
      newNode.setState(MODE_REMOVED);
    } else {
      newNode.setState(MODE_NONE);
    }
    // Positions are shifted by offset into the new content. With null content they stay unset and
    // read as -1.
    if (content != null) {
      newNode.initPositions(content, getStartOffset() + offset, getEndOffset() + offset);
    }
    if (listener != null) {
      // The listener runs before any children are cloned, so the clone has no children at that
      // point.
      listener.nodeCloned(this, newNode);
    }
    List childNodes = getContentNodes();
    for (int i = 0; i < childNodes.size(); i++) {
      // Every child must be a ContainerNode, or the cast throws.
      ContainerNode childNode = (ContainerNode) childNodes.get(i);
      boolean copyStateOnly  = stateOnly;
      // A child of type 7 whose reference type is 1 is not marked removed, so it keeps MODE_NONE
      // or its copied state. Its own descendants inherit that choice.
      if (copyStateOnly && childNode.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
        copyStateOnly = ((AuthorReferenceNode)childNode).getReferenceType() == 1 ? false : true;
      }
      // Inserting at i keeps the original order. Each child's state is set before it gains this
      // parent, so it does not spread to newNode.
      newNode.insertChild(i, childNode.cloneNode(content, offset, justMarkRemoved, listener, copyStateOnly));
    }
    return newNode;
  }

  /**
   * Intoarce o copie fara continut a nodului.
   * 
   * @return O copie a nodului, cu acelasi tip de nod.
   * @throws BadLocationException
   */
  public abstract ContainerNode copy() throws BadLocationException;

  /**
   * {@inheritDoc} 
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getChild(String)
   */
  public AuthorNode getChild(String localName) {
    AuthorElement [] elements = getElementsByLocalName(localName);
    return elements.length > 0 ? elements[0] : null;
  }
  
  /**
   * {@inheritDoc}
   */
  public AuthorElement [] getElementsByLocalName(String localName) {
    List elementsList = null;
    // Only direct children of type 0 are checked, by exact local name, so the prefix is ignored.
    List childNodes = children;
    if (childNodes != null) {
      for (Iterator iter = childNodes.iterator(); iter.hasNext();) {
        ContainerNode node = (ContainerNode) iter.next();
        if (
            node.getType() == AuthorNode.NODE_TYPE_ELEMENT && 
            ((AttributedNode)node).getLocalName().equals(localName)) {
          if (elementsList == null) {
            elementsList = new ArrayList();
          }
          elementsList.add(node);
        }
      }
      
      if (elementsList != null) {
        // The matches come back in child-list order.
        return (AuthorElement[]) elementsList.toArray(EMPTY_ELEMENTS);
      }
      
    }
    
    return EMPTY_ELEMENTS;
  }

  /**
   * Obtine primul element parinte al acestui nod. Pentru copiii unui element XInclude 
   * (in afara de 'fallback') se intoarce parintele elementului XInclude.
   *
   * @return The parent element or null if no parent is found.
   */
  @Override
  public ElementNode getParentElement() {
    ElementNode parent = null;
    if (parentNode != null) {
      // Type 2 gives null. Type 7 passes the reference node and asks its parent element. Type 0
      // gives the parent, except XInclude children.
      switch(parentNode.getType()) {
      case 2:
        break;
      case 7:
        // Cautam parinte prin parentNode. 
        parent = (ElementNode)this.parentNode.getParentElement();
        break;
      case 0:
        parent = (ElementNode)parentNode;
        // Non-fallback children of an XInclude element report the include's own parent instead;
        // type 6 nodes are exempt from this.
        if (this.getType() != CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
          if (isXIncludeElement(parent) && 
              !"fallback".equals(BasicXmlUtil.getLocalName(this.getName()))) {
            // Special treatment for the XInclude elements. The elements 
            // included should be considered children for the include elemnet's parent.
            parent = parent.getParentElement();
          }
        }
        break;
      default:
        // Any other parent type is logged with a stack trace and yields null.
        LOG6.error("Should not arrive here, the parent type is:" + parentNode.getType(), new Exception());
        break;
      }
    } 
    
    return parent;
  }
  
  /**
   * Check if the <code>authorElement</code> is a XInclude element.
   *  
   * @param authorElement The element to check.
   * @return <code>true</code> if the <code>authorElement</code> is an XInclude element.
   */
  public static final boolean isXIncludeElement(AuthorElement authorElement) {
    // Matches by local name and namespace URI, so any prefix is accepted.
    return "include".equals(authorElement.getLocalName()) && 
    "http://www.w3.org/2001/XInclude".equals(authorElement.getNamespace());
  }
    

  /**
   * Tells if this node is the last child for its parent container node
   * 
   * @return <code>true</code> if this is the last child of its parent
   */
  public boolean isLastChild() {
    // A node with no parent counts as both first and last. Otherwise the parent's child list must
    // be non-empty.
    if (this.parentNode == null) {
      return true;
    }
    List siblings = parentNode.getContentNodes();
    return siblings.get(siblings.size() - 1) == this;
  }

  /**
   * Tells if this node is the first child for its parent container node
   * 
   * @return <code>true</code> if this is the first child of its parent
   */
  public boolean isFirstChild() {
    if (this.parentNode == null) {
      return true;
    }
    List siblings = parentNode.getContentNodes();
    return siblings.get(0) == this;
  }

  /**
   * Stergem referinta la nodul copil specificat.
   * 
   * @param node Nodul copil.
   */
  public void removeChild(ContainerNode node) {
    // children must already exist. The parent link is cleared even when the node was not in the
    // list.
    children.remove(node);
    node.setParentNode(null);
  }

  /**
   * Obtinem nodul imediat urmator.
   * 
   * @return Nodul imediat urmator; <code>null</code> daca nu exista.
   */
  public ContainerNode getNextSibling() {
    ContainerNode nextSibling = null;
    if (parentNode != null) {
      List siblings = parentNode.getContentNodes();
      // The binary search assumes the siblings are sorted by start offset. A sibling with the same
      // start may match instead of this node.
      int index = Collections.binarySearch(siblings, this, OFFSET_COMPARATOR);
      if (index >= 0) {
        if (index < siblings.size() - 1) {
          nextSibling = (ContainerNode) siblings.get(index + 1);
        }
      } else if (LOG6.isWarnEnabled()) {
        LOG6.warn("No index for " + this + " in parent children");
      }
    }
    return nextSibling;
  }

  /**
   * Return a unique index computed through a binary search applied on nodes ordered by their position
   * in the document. If comparison fails, it will return a negative value. This is defined by the
   * Collections class.
   * 
   * @return The node position index or a negative value if the element is not in the map of children.
   */
  public int getIndexInParent() {
    int index = -1;
    if (parentNode != null) {
      // When the node is not found, the result is -(insertion point) - 1, as returned by
      // binarySearch.
      index = Collections.binarySearch(parentNode.getContentNodes(), this, OFFSET_COMPARATOR);
    } 
    return index;
  }


  public void setElementStyle(ElementStyle elementStyle) {
    this.elementStyle = elementStyle;
  }

  public ElementStyle getElementStyle() {
    return elementStyle;
  }

  /**
   * Set the node state. Can be: <code>ContainerNode.MODE_NONE</code>, <code>ContainerNode.MODE_ADDED</code>,
   * <code>ContainerNode.MODE_CHANGED</code> or <code>ContainerNode.MODE_REMOVED</code> depending on
   * how the node was modified. This will also update the parent unless this node is an
   * external entity reference.
   * 
   * @param state The new state set.
   */
  public void setState(short state) {
    // Every state change, MODE_NONE included, goes through the parent notification.
    updateState(state, true);
  }

  /**
   * Update the state and possibly notify the parent.
   * 
   * @param state The new state applied.
   * @param fromChild <code>true</code> if the parent should be notified.
   */
  private void updateState(short state, boolean fromChild) {
    this.state = state;
    if (fromChild) {
      notifyParentState();
    }
  }

  /**
   * Get the current state of the node.
   * 
   * @return The node current state.
   */
  public short getState() {
    return state;
  }

  /**
   * Just notify the parent that one of it's children changed it's state
   */
  private void notifyParentState() {
    // Reference nodes with reference type 1 never push state to their parent. All other parents
    // must be ContainerNode for the cast to work.
    boolean grammarInsNode = getType() == 7 && ((AuthorReferenceNode) this).getReferenceType() == 1;
    if (!grammarInsNode) {
      ContainerNode parent = (ContainerNode) parentNode;
      // Example: with parent and grandparent both MODE_NONE, a child set to MODE_REMOVED makes the
      // parent MODE_ADDED and the grandparent MODE_CHANGED. A parent already ADDED or REMOVED is
      // left as it is.
      if (parent != null && (state == MODE_REMOVED || state == MODE_CHANGED || state == MODE_ADDED)) {
        // An unchanged or changed parent is marked as added if the child was removed,
        // otherwise as changed
        if (parent.getState() == MODE_NONE || parent.getState() == MODE_CHANGED) {
          parent.updateState((state == MODE_REMOVED) ? MODE_ADDED : MODE_CHANGED, true);
        } else if (parent.getState() == MODE_NONE) {
          // Mark as changed
          parent.updateState(MODE_CHANGED, true);
        }
      }
    }
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getNamespaceContext()
   */
  @Override
  public NamespaceContext getNamespaceContext() {
    // Delegates to the nearest parent element, which includes the XInclude handling. The result is
    // null when there is none.
    ElementNode parent = getParentElement();
    return parent != null ? parent.getNamespaceContext() : null;
  }

  /**
   * Sets the start and end offsets of the node in a content.
   *
   * @param content The content.
   * @param start The offset of the start marker.
   * @param end The offset of the end marker.
   * @throws BadLocationException When the offsets are not in the content.
   */
  public void initialize(Content content, int start, int end) throws BadLocationException {
    initPositions(content, start, end);
  }

  /**
   * Takes a child out of the child list; the child keeps its parent link.
   *
   * @param node The child.
   */
  public void detachChild(ContainerNode node) {
    if (children != null) {
      children.remove(node);
    }
  }

  /**
   * @return <code>true</code> if the node can only be deleted as a whole: a reference, whose content
   * comes from another resource.
   */
  public boolean isDeletedAsWhole() {
    return getType() == NODE_TYPE_REFERENCE;
  }

  /**
   * @return The text inside the node, without the markers.
   * @throws BadLocationException When the node offsets are not in the content.
   */
  public String getNodeText() throws BadLocationException {
    return getTextContent();
  }
}
