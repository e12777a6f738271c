package ro.dalvetec.ui.tree.state;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.options.SerializableList;

/**
 * 
 *  For trees is easier to work with indexes of the children instead of the nodes which 
 *  are not serializable at all.
 */
public class TreeIndexUtils {
	/**
	 * Transforms the path to an array of indexes of the current tree model to be 
	 * possible to reconstruct the same selection later on.
	 * The model is used to get the children index.
	 * 
	 * @param path The path for which to build the index representation
	 * @param model The tree model
	 * @return An array of indexes from each of the path to the last child
	 */
	public static int[] toIndexPath(TreePath path, TreeModel model) {
		// A null or empty path gives null. Entry 0 is always 0 for the root, and a node that is
		// not a child of its predecessor gets -1. Example: the root, its second child and that
		// node's first child give 0, 1, 0.
		int[] indexes = null;
		
		if(path != null && path.getPathCount() > 0) {
			Object[] pathNodes = path.getPath();
			indexes = new int[pathNodes.length];
			// The index of the root is 0
			indexes[0] = 0;
			Object current = pathNodes[0];
			for(int i = 1; i < pathNodes.length; i++) {
				int childIndex = model.getIndexOfChild(current, pathNodes[i]);
				current = pathNodes[i];
				indexes[i] = childIndex;
			}
		}
		
		return indexes;
	}
	
	/**
	 * Creates the corresponding tree path from the given indexes.
	 * 
	 * @param model The tree model
	 * @param indexes The indexes from which to build the path 
	 * @return A valid tree path built using the nodes referred by the list of indexes 
	 */
	public static TreePath toTreePath(TreeModel model, SerializableList<Integer> indexes) {
		List<Object> path = new ArrayList<Object>();
		
		// Entry 0 is ignored and the model root is used. Building stops at the first out-of-range
		// index and returns the valid prefix. Null or empty indexes, or a null root, give null.
		if(indexes != null && indexes.size() > 0) {
			Object currentNode = model.getRoot();
			if(currentNode != null) {
				path.add(currentNode);
				for(int i = 1; i < indexes.size(); i++) {
					int childIndex = indexes.get(i);
					if(childIndex >= 0 && childIndex < model.getChildCount(currentNode)) {
						currentNode = model.getChild(currentNode, childIndex);
						path.add(currentNode);
					} else {
						// Invalid child index
						break;
					}
				}
			}
		}
		
		TreePath treePath = null;
		if(path.size() > 0) {
			treePath = new TreePath(path.toArray());
		}
				
		return treePath;
	}
}
