package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Type: MoveEdit A move of a node (or attribute) to a different position in the model.
 * <p>Purpose: A move of a node (or attribute) to a different position in the model.</p>
 */
public class MoveNodeEdit2 extends AbstractTreeEdit {
	
  /**
   * A simple logger.
   */
	private static final Logger LOGGER = LoggerFactory.getLogger(MoveNodeEdit2.class.getName());
  /**
   * Path to the node that was moved.
   */
  private NodePath source;
  /**
   * Path to the node relative to which the move took place.
   */
  private NodePath target;
  /**
   * For later un-done, the node's new path after the move.
   */
  private NodePath current;
  /**
   * If false then it's a sibling move, otherwise it's a child move.
   */
  private boolean asChild;
  /**
   * Value that the destination attribute of the same name held before the move, or null.
   */
  private String overwrittenValue;

  /**
   * Creates a new move edit.
   *
   * @param nodeTree  The model being current edited.
   * @param projectTree    The tree component.
   * @param nodeToMove The node that to be moved, also known as source.
   * @param target     The node relative to which the source will be moved.
   * @param moveAsChild If false then the source will become a sibling of target,
   *                   otherwise it will become a child of target.
   */
  public MoveNodeEdit2(
      NotifiableTree nodeTree, 
      SelectableTree projectTree, 
      Node nodeToMove, 
      Node target, 
      boolean moveAsChild) {
    super(nodeTree, projectTree);

    if (LOGGER.isDebugEnabled()) {
    	LOGGER.debug("Move - S: " + nodeToMove + " D: " + target + (moveAsChild ? " Child" : " Brother"));
    }

    // Both ends are stored as index paths that include attributes, so they are resolved again
    // against the document each time the edit is applied or reverted.
    source = new NodePath(nodeToMove);
    this.target = new NodePath(target);
    asChild = moveAsChild;
  }

  /**
   * protected void revertEdit()
   * Remove the moved node from the current position and insert it at it's
   * original (source) position.
   */
  protected void revertEdit() throws CannotUndoException
  {
    int inserted;
    int removed;
    
    if (LOGGER.isDebugEnabled()) {
    	LOGGER.debug("Source is: " + source);
    }
    if (LOGGER.isDebugEnabled()) {
    	LOGGER.debug("Target is: " + current);
    }

    // current is assigned only by applyEdit, so this method relies on applyEdit having run first.
    Node currentNode = current.getNode();
    Node node;

    if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) 
    {
      Element elem = ((Attr)currentNode).getOwnerElement();
      Attr origAttr = elem.getAttributeNode(currentNode.getNodeName());

      // The index is read while the attribute is still attached; nodeWasRemoved needs its old
      // position.
      removed = tree.getIndexOfChild(elem, origAttr);
      if (LOGGER.isDebugEnabled()) {
      	LOGGER.debug("Attr index is: " + removed);
      }
      
      elem.removeAttributeNode(origAttr);
      // The parent of the source path is the element that owned the attribute before the move.
      node = source.getParentPath().getNode();
      Attr currAttr = ((Element)node).getAttributeNode(origAttr.getNodeName());
      String origAttrValue = origAttr.getValue();
      boolean attrValueChanged = false;

      // The value is written back only when the attribute is missing there or holds a different
      // value; attrValueChanged decides the notification below.
      if (currAttr == null || !origAttrValue.equals(currAttr.getValue()))
      {
        ((Element)node).setAttribute(
            origAttr.getName(),
            origAttrValue);
        attrValueChanged = true;
      }

      Attr newAttr = ((Element)node).getAttributeNode(origAttr.getName());

      tree.nodeWasRemoved(origAttr, elem, removed);

      if (overwrittenValue != null)
      {
        elem.setAttribute(origAttr.getNodeName(), overwrittenValue);
        tree.nodeWasInserted(elem.getAttributeNode(origAttr.getNodeName()));
      }

      // An attribute that already existed is reported as changed, and only if its value was
      // rewritten; otherwise it is reported as a new node.
      if (currAttr != null) 
      {
        if (attrValueChanged)
        {
          tree.nodeChanged(currAttr);
        }
      } 
      else 
      {
        tree.nodeWasInserted(newAttr);
      }
    } 
    else 
    {
      node = currentNode.getParentNode();
      // The index is taken before removeChild, while the node still has it.
      inserted = tree.getIndexOfChild(node, currentNode);    
      if (LOGGER.isDebugEnabled()) {
      	LOGGER.debug("Node index is: " + inserted);
      }

      node.removeChild(currentNode);
      if (LOGGER.isDebugEnabled()) {
      	LOGGER.debug("Inserting node: " + currentNode + " to " + source);
      }

      insertNodeAt(source, currentNode);

      // The removal is reported against the old parent and index, then the insertion.
      tree.nodeWasRemoved(currentNode, node, inserted);
      tree.nodeWasInserted(currentNode);
    }
  }

  /**
   * protected void applyEdit()
   * Does the move of the node from it's source to the tartget.
   */
  protected void applyEdit() 
  { 
    Node nodeToMove = source.getNode();
    Node destinationNode = target.getNode();
    Node child = null;
    Node brother = null;
    Node parent = null;

    if (nodeToMove.getNodeType() == Node.ATTRIBUTE_NODE) 
    {
      Element elem = null;

      // An attribute goes onto the target element itself, or onto the owner element of a target
      // attribute.
      if (destinationNode.getNodeType() == Element.ELEMENT_NODE) {
        elem = (Element)destinationNode;
      } else if (destinationNode.getNodeType() == Node.ATTRIBUTE_NODE) {
        elem = ((Attr)destinationNode).getOwnerElement();
      }

      if (((Attr)nodeToMove).getOwnerElement() == elem) {
        current = source;
        overwrittenValue = null;
        return;
      }
      Attr existingAttr = elem.getAttributeNode(nodeToMove.getNodeName());
      overwrittenValue = existingAttr != null ? existingAttr.getValue() : null;

      // The attribute is copied by name and value, and the copy becomes the moved node.
      elem.setAttribute(nodeToMove.getNodeName(), nodeToMove.getNodeValue());
      Attr originalAttr = elem.getAttributeNode(nodeToMove.getNodeName());

      Node origAttr = nodeToMove;
      Element ownerElement = ((Attr)nodeToMove).getOwnerElement();
      // The index is read before removeAttributeNode.
      int removeindex = tree.getIndexOfChild(ownerElement, origAttr);
      if (LOGGER.isDebugEnabled()) {
    	  LOGGER.debug("DoIt attr idx is: " + removeindex);
      }

      ownerElement.removeAttributeNode((Attr)nodeToMove);
      // If the owner still reports an attribute of this name after removal, it is announced as
      // inserted.
      Attr currentAttr = ownerElement.getAttributeNode(origAttr.getNodeName());

      // The copy's path is what revertEdit later resolves.
      current = new NodePath(originalAttr);
      tree.nodeWasInserted(originalAttr);
      tree.nodeWasRemoved(origAttr, ownerElement, removeindex);

      if (currentAttr != null) 
      {
        tree.nodeWasInserted(currentAttr);
      }
    } 
    else 
    {
      parent = nodeToMove.getParentNode();
      child = nodeToMove;
      brother = nodeToMove;

      // The old index is read before removal.
      int removedIndex = tree.getIndexOfChild(parent, child);
      
      if (LOGGER.isDebugEnabled()) {
    	  LOGGER.debug("Removing " + nodeToMove + " from " + parent);
      }

      // The node is detached first, so the sibling lookups below run on the tree without it.
      parent.removeChild(nodeToMove);
      
      // As a child, the node becomes the first child of the destination. As a sibling, it goes
      // right after the destination, or is appended when the destination is last.
      if(asChild) {
        Node firstChild = destinationNode.getFirstChild();
        if (firstChild == null) {
          destinationNode.appendChild(brother);
        } else {
          destinationNode.insertBefore(brother, firstChild);
        }
      }
      else {
        Node nextBrother = destinationNode.getNextSibling();
        if (nextBrother == null) {
          destinationNode.getParentNode().appendChild(brother);
        } else {
          destinationNode.getParentNode().insertBefore(brother, nextBrother);
        }
      }

      // The path is computed after insertion, so it records the new position for revertEdit.
      current = new NodePath(brother);
      tree.nodeWasRemoved(child, parent, removedIndex);
      tree.nodeWasInserted(brother);
    }

    
  }

  public String getPresentationName() {
    return messages.getString("Move");    
  };
}
