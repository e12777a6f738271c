package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Appends a node built by createNode as the last child of an element. Undo and getNode both assume
 * the inserted node is still that element's last child.
 */
public abstract class InsertChildEdit 
	extends AbstractTreeEdit 
	implements NodeProvider
{

	static private final Logger logger = LoggerFactory.getLogger(InsertChildEdit.class.getName());
  /**
   * The path of the parent node where the child
   * will be inserted.
   */
  protected NodePath parentPath;

  /**
   * Create a new insert edit.
   * @param tree the tree where to insert
   * @param parent the parent where to insert
   */
  public InsertChildEdit(NotifiableTree tree, 
		                     SelectableTree selectableTree,
                         Element parent) 
  {
    super(tree, selectableTree);
    parentPath = new NodePath(parent);
    if (logger.isDebugEnabled()) {
			logger.debug("adr for " + parent + " is " + parent.hashCode());
		}
    if (logger.isDebugEnabled()) {
			logger.debug("The parent path is : " + parentPath + " for element : " + parent);
		}
    if (logger.isDebugEnabled()) {
			logger.debug("The path is : " + parentPath);
		}
  }
  
  /**
   * Called on every apply, so redo appends a new node instance, not the one inserted the first
   * time.
   */
  protected abstract Node createNode(Element parentElement);
  
  protected void revertEdit() throws CannotUndoException {
    if (logger.isDebugEnabled()) {
			logger.debug("The finded node is : " + parentPath.getNode());
		}
    Element parent = (Element )parentPath.getNode();
    // Undo removes whatever child is last now; applyEdit always appends, so this matches only if
    // nothing was added after it since.
    Node child = parent.getLastChild();
    int index = tree.getIndexOfChild(parent, child);
    parent.removeChild(child);
    tree.nodeWasRemoved(child, parent, index);
  }
  
  protected void applyEdit() {
    Element parent = (Element)parentPath.getNode();
    Node child = createNode(parent);
    parent.appendChild(child);
    tree.nodeWasInserted(child);
  }
  
  /**
   * Return the node inserted by this insert edit.
   * @return the inserted child node
   */
  public Node getNode() {
    // This is the inserted node only while it is still the parent's last child.
    Node parent = parentPath.getNode();
    return parent.getLastChild();
  }
}
