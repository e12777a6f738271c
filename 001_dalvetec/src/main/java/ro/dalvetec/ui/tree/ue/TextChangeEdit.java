package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Type: TextChangeEdit
 * A change of a node's textvalue.
 */
public class TextChangeEdit extends AbstractTreeEdit {

  /**
   * Path to the node that was changed.
   */
  private NodePath path;
  
  /**
   * Text value before the change.
   */
  private String oldText;
  
  /**
   * Text value after the change.
   */
  private String newText;

  /**
   * Creates a new change edit. A call to applyEdit must be made.
   *
   * @param nodeTree  The model being edited.
   * @param projectTree    The tree component.
   * @param node       The node to be updated.
   * @param oldText    The text set in node as it was before the update.
   * @param newText    The text set in node after the update.
   */
  public TextChangeEdit(
      NotifiableTree nodeTree, 
      SelectableTree projectTree, 
      Node node, 
      String oldText, 
      String newText) {
    super(nodeTree, projectTree);
    path = new NodePath(node);
    this.oldText = oldText;
    this.newText = newText;
    // A null old text or an unchanged text makes the edit non-significant.
    significant = oldText != null && !oldText.equals(newText);
  }

  /** If either the old or the new text is whitespace only,
   *  then the tree structure is refreshed as well.
   */
  private void updateStructureIfBlank(NotifiableTree tree, Node targetNode, String oldVal, String newVal) {
    // enter if either of oldText and newText is whitespace only
    if ((oldVal.trim().length() == 0) || (newVal.trim().length() == 0)) {
      // structural change
      tree.nodeStructureChanged(targetNode.getParentNode());
    }    
  }
  
  /**
   * @see AbstractTreeEdit#revertEdit()
   */
  protected void revertEdit() throws CannotUndoException
  {
    Node textNode = path.getNode();
    // The node is found again through its path, not held as a reference.
    textNode.setNodeValue(oldText);
    tree.nodeChanged(textNode);
    // The same check with the same two values runs on undo and redo. For example, "  " to "a"
    // refreshes the parent's structure in both directions.
    updateStructureIfBlank(tree, textNode, oldText, newText);
  }

  /**
   * @see AbstractTreeEdit#applyEdit()
   */
  protected void applyEdit()
  {
    Node textNode = path.getNode();
    textNode.setNodeValue(newText);
    tree.nodeChanged(textNode);
    updateStructureIfBlank(tree, textNode, oldText, newText);
  }

  // Presentation purposes
  public String getPresentationName() {
    return messages.getString("Change") + " - " + messages.getString("Text");    
  };    
}
