package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Undoable edit for deleting an *arbitrary* node.
 * 
 */
public class DeleteNodeEdit extends AbstractTreeEdit {

    private static final Logger logger = LoggerFactory.getLogger(DeleteNodeEdit.class.getName());

    /**
     * The path of the node to be deleted.
     */
    private NodePath path;
    /**
     * The node to be deleted.
     */
    private Node sourceNode;

    /**
     * Create a new delete node edit. 
     * 
     * @param tree 
     * 			where to delete
     * @param source 
     * 			what to delete
     */
    public DeleteNodeEdit(NotifiableTree tree,
                          SelectableTree selectableTree,
                          Node source) 
    {
        super(tree, selectableTree);
        // Only the position is kept here; the node itself is looked up in applyEdit, so the edit
        // removes whatever sits at this path when it runs.
        this.path = new NodePath(source);
        if (logger.isDebugEnabled()) {
			logger.debug("Deleting the node: " + source + " with path : " + path);
		}
        
    }

    
    protected void revertEdit() throws CannotUndoException {
        if (logger.isDebugEnabled()) {
			logger.debug("Undo for delete -- SourcePath is: " + path);
		}
        if (logger.isDebugEnabled()) {
			logger.debug("Undo for delete -- Source is: " + sourceNode);
		}
        
        // Parent
        Node theParent = path.getParentPath().getNode();
        if (logger.isDebugEnabled()) {
			logger.debug("The parent : " + theParent);
		}
        // Attributes are not DOM children, so they are put back with setAttributeNode on the
        // parent element instead of being inserted by index.
        if (sourceNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			// special case for attributes
			Element e = (Element) theParent;
			Attr a = (Attr) sourceNode;
			// If an attribute with the same name is present, setAttributeNode replaces it, so the
			// tree gets a structure change instead of an insertion event.
			if (e.getAttributeNode(a.getName()) != null) {
				// the attr already exists
				e.setAttributeNode(a);
				tree.nodeStructureChanged(e);
			} else {
				// the atrr didn't exists
				e.setAttributeNode(a);
				Attr na = e.getAttributeNode(a.getName());
				tree.nodeWasInserted(na);
			}
		} else {
			// regular case
			if (logger.isDebugEnabled()) {
				logger.debug("Inserting node: " + sourceNode + " to "
						+ path);
			}
			// The same node object removed in applyEdit is reinserted at the last index recorded
			// in the path.
			insertNodeAt(path, sourceNode);
			Node insertedNode = sourceNode;
			tree.nodeWasInserted(insertedNode);
		} 
    }

    /**
     * Actually delete the node.
     */
    protected void applyEdit() {
        /*
         * Save the reference to the node being deleted so
         * we can reinsert it upon undo.
         */
        sourceNode = path.getNode();
        Node parent = null;
        if (sourceNode.getNodeType() == Node.ATTRIBUTE_NODE) {
        	parent = ((Attr)sourceNode).getOwnerElement();
        	// The index is read before removal, because nodeWasRemoved needs the position the node
        	// had under its parent.
        	int index = tree.getIndexOfChild(parent, sourceNode); 
        	
        	Element e = (Element)parent;
        	Attr a = (Attr)sourceNode;
        	
        	e.removeAttributeNode(a);
        	// !!!! the node that was removed is not a copy 
        	
        	if (e.getAttributeNode(a.getName()) != null) {
				// the attr already exists (the value equals the old value)
				// fire change
				tree.nodeStructureChanged(parent);
			} else {
				// the atrr didn't exists
				// fire removed 
				tree.nodeWasRemoved(sourceNode, parent, index);
			}
        } else
        {
	        parent = sourceNode.getParentNode();
	        // Read before removeChild, since the node is no longer found under the parent
	        // afterwards.
	        int index = tree.getIndexOfChild(parent, sourceNode);
	        parent.removeChild(sourceNode);
	        tree.nodeWasRemoved(sourceNode, parent, index);
        }
    }

    /**
     * Get name of this edit.
     */
    public String getPresentationName() {
        return messages.getString("Delete"); 
    }
}
