package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Inserts a copy of a source node relative to a target: as the first or last child, or as the next
 * sibling. The source itself is never moved.
 */
public class InsertNodeEdit 
	extends AbstractTreeEdit 
	implements NodeProvider
{
  
  /**
   * The path of the node being dragged.
   */
  private NodePath nodePath;
  /**
   * Set only when directSource is true; otherwise nodePath is used. getSourceNode picks between
   * them.
   */
  private Node directNode;
  
  /**
   * This is a path where the location of the dragged
   * node in DnD is specified.
   */
  private NodePath targetPath;
  
  /**
   * This is a path where the result node should be found
   * in the tree, after the insert.
   */
  private NodePath insertedPath;
  
  private boolean asChild; 
  private boolean atStart;

  private boolean useDirectNode;

  private Node insertedNode;

  private String replacedValue;
  
  /**
   * Create a new insert node edit. 
   * 
   * @param tree 
   * 			where the node will be dropped
   * @param selectableTree  
   * @param dndSource 
   * 			what will be dropped
   * @param dndTarget 
   * 			the location in the tree
   * @param asChild 
   * 			if true, the source should be inserted as the first child
   *            of the target; if false inserted as sibling
   */
  public InsertNodeEdit(NotifiableTree tree,
		                    SelectableTree selectableTree,
		                    Node dndSource, 
		                    Node dndTarget, 
		                    boolean asChild) 
  {
    // Short form: inserts at the start of the child list, and locates the source through its path.
    this(tree, selectableTree, dndSource, dndTarget, asChild, true, false);
  }
  
  /**
   * Create a new insert node edit. 
   * 
   * @param tree 
   * 			where the node will be dropped
   * @param selectableTree  
   * @param dndSource 
   * 			what will be dropped
   * @param dndTarget 
   * 			the location in the tree
   * @param asChild 
   * 			if true, the source should be inserted as a child
   *   			of the target; if false inserted as sibling
   * @param atStart 
   *        if inserting as a child then insert on the start
   *        of the child list
   * @param directSource 
   *        if true then the source node is kept directly, 
   *        else it is located through its path in the tree
   */
  public InsertNodeEdit(NotifiableTree tree,
                        SelectableTree selectableTree,
                        Node dndSource, 
                        Node dndTarget, 
                        boolean asChild, 
                        boolean atStart,
                        boolean directSource) 
  {
    super(tree, selectableTree);
    if (directSource) {
      directNode = dndSource;
    } else {
      nodePath = new NodePath(dndSource);  
    }
    targetPath = new NodePath(dndTarget);   
    this.asChild = asChild;
    this.atStart = atStart;
    useDirectNode = directSource;
  }
  
  protected void revertEdit() throws CannotUndoException {
    // Used only for its node type. The node actually removed is found again from the target's
    // position, as applyEdit placed it.
    Node insertedNode = insertedPath.getNode();
    Node theTarget = targetPath.getNode();
    
    Node theParent = null;
    Node child = null;
    int index = 0;
    // An inserted attribute is removed by name from the target element, or from the owner element
    // of a target attribute.
    if (insertedNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			Element e = null;
			if (theTarget.getNodeType() == Node.ELEMENT_NODE) {
				e = (Element) theTarget;
			} else if (theTarget.getNodeType() == Node.ATTRIBUTE_NODE) {
				e = ((Attr) theTarget).getOwnerElement();
			} 
			Attr a = e.getAttributeNode(insertedNode.getNodeName());
			theParent = e;
			child = a; 
			
			index = tree.getIndexOfChild(theParent, child);
			e.removeAttributeNode(a);
		} else {
		
  		// These mirror the positions in applyEdit: first or last child, or the target's next
  		// sibling. They are correct only if those positions are unchanged since.
  		if (asChild) {
        theParent = theTarget;
        if (atStart) {
          child = theTarget.getFirstChild();  
        } else {
          child = theTarget.getLastChild();
        }
      } else {
        theParent = theTarget.getParentNode();
        child = theTarget.getNextSibling();
      }
    
      // Read before removal, because nodeWasRemoved needs the old position.
      index = tree.getIndexOfChild(theParent, child);
      theParent.removeChild(child);
		}
    
    tree.nodeWasRemoved(child, theParent, index);
    if (replacedValue != null && insertedNode.getNodeType() == Node.ATTRIBUTE_NODE) {
      Element owner = (Element) theParent;
      owner.setAttribute(insertedNode.getNodeName(), replacedValue);
      tree.nodeWasInserted(owner.getAttributeNode(insertedNode.getNodeName()));
    }
  }
  
  protected void applyEdit() {
    Node dndSource = getSourceNode();
    Node dndTarget = targetPath.getNode();
    
    // insert the new node in the right place
    
    // the actual node to insert
    Node nodeToBeInserted;
    // An attribute is copied by name and value. Other nodes are deep-cloned, so each apply inserts
    // a new copy.
    if (dndSource.getNodeType() == Node.ATTRIBUTE_NODE) {
			// special case for Attributes
			Element e = null;
			if (dndTarget.getNodeType() == Node.ELEMENT_NODE) {
				e = (Element) dndTarget;
			} else if (dndTarget.getNodeType() == Node.ATTRIBUTE_NODE) {
				e = ((Attr) dndTarget).getOwnerElement();
			}
			// setAttribute overwrites an existing value of the same name. The inserted node is the
			// Attr now on the element, not the source Attr.
			replacedValue = e.hasAttribute(dndSource.getNodeName()) ? e.getAttribute(dndSource.getNodeName()) : null;
			e.setAttribute(dndSource.getNodeName(), dndSource.getNodeValue());
      // the inserted node is the attribute now set on the element
      nodeToBeInserted = e.getAttributeNode(dndSource.getNodeName());
		} else {
			// for all the other nodes
      nodeToBeInserted = dndSource.cloneNode(true);
	    if (asChild) {
	      if (atStart) {
	        Node firstChild = dndTarget.getFirstChild();
	        if (firstChild == null) {
	          dndTarget.appendChild(nodeToBeInserted);
	        } else {
	          dndTarget.insertBefore(nodeToBeInserted, firstChild);
	        }
	      } else {
	        dndTarget.appendChild(nodeToBeInserted);
	      }
	    } else {
	      // The copy goes right after the target, so the target must have a parent.
	      Node nextSibling = dndTarget.getNextSibling();
	      if (nextSibling == null) {
	        dndTarget.getParentNode().appendChild(nodeToBeInserted);
	      } else {
	        dndTarget.getParentNode().insertBefore(nodeToBeInserted, nextSibling);
	      }
      }
		} 
    
    // Kept for getNode. insertedPath is rebuilt on every apply because a new copy is inserted each
    // time.
    insertedNode = nodeToBeInserted;
    insertedPath = new NodePath(nodeToBeInserted);
    tree.nodeWasInserted(nodeToBeInserted);
  }
  
  protected Node getSourceNode() {
    return useDirectNode ? directNode : nodePath.getNode();
  }
  
  /**
   * Return the node inserted by this node edit.
   * @return the node inserted by this node edit. 
   */
  public Node getNode() {
    // Null until the first apply; after an undo it still refers to the removed copy.
    return insertedNode;
  }
  
  public String getPresentationName() {
    return messages.getString("Insert") + " - " + messages.getString("Node");
  }
}
