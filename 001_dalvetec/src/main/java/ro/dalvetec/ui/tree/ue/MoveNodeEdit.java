package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Undoable edit that moves a node from one location in the tree to another.
 */

public class MoveNodeEdit extends AbstractTreeEdit {
	
	private static final Logger logger = LoggerFactory.getLogger(MoveNodeEdit.class.getName());
  private NodePath oldPath;
  private NodePath newPath;
  
  public MoveNodeEdit(NotifiableTree tree,
		                  SelectableTree selectableTree,
		                  Node oldNode,
                      Node newNode)
  {
    super(tree, selectableTree);
    // Both nodes are stored as paths, so each run resolves whatever currently sits at those
    // positions.
    oldPath = new NodePath(oldNode);
    newPath = new NodePath(newNode);
  }
  
  /**
   * Undo runs the same swap with the two paths exchanged.
   */
  protected void revertEdit() throws CannotUndoException {
    moveNode(oldPath, newPath); 
  }
  
  protected void applyEdit() {
    moveNode(newPath, oldPath);
  }

  /**
   * replaceChild detaches newNode from its own place and puts it where oldNode was; oldNode is
   * then inserted at newNode's recorded index, so the two swap places.
   */
  private void moveNode(NodePath oldPath, NodePath newPath) {
    Node oldNode = oldPath.getNode();
    Node newNode = newPath.getNode();
    if (logger.isDebugEnabled()) {
			logger.debug("Switch: " + oldNode + " -> " + newNode);
		}
    
    Node parent = oldNode.getParentNode();
    parent.replaceChild(newNode, oldNode);
    
    // next the node needs to be inserted in the place where
    // it was dragged
    insertNodeAt(newPath, oldNode);
    tree.nodeStructureChanged(parent);
  }

  public String getPresentationName() {
    return messages.getString("Move");
  }
}
