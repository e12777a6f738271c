package ro.dalvetec.ui.tree;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Tree data structure that can notify the model when there are tree changes.  
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods= SkipLevel.PUBLIC)
public interface NotifiableTree {

  /**
   * Notification that a Node was changed.
   * 
   * @param nodeNewValue Node that was changed.
   */
  public void nodeChanged(Object nodeNewValue);

  /**
   * This method is invoked when a node changes the children list. 
   * 
   * @param node The node for which the children have changed. 
   */
  public void nodeStructureChanged(Object node);

  /**
   * Notification that new nodes have been inserted.
   * 
   * @param nodeNewValue Node that was inserted.
   */
  public void nodeWasInserted(Object nodeNewValue);

  /**
   * Notification that a node was removed. 
   * 
   * @param parent The parent for the removed node.
   * @param child The removed node.
   * @param pos The position in the parent node.
   */
  public void nodeWasRemoved(Object parent, Object child, int pos);
  
  /**
   * Get the index of a child in it's parent.
   * 
   * @param parent The parent.
   * @param child The child.
   * 
   * @return The index of the child in its parent.
   */
  public int getIndexOfChild(Object parent, Object child);

}
