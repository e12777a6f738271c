package ro.dalvetec.ui.tree.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Utilities to work with tree paths
 */
public class TreePathUtils {
		
	/**
	 * Finds the common parent of the given tree paths
	 * 
	 * @param paths An array of (selected) tree paths
	 * @return The tree path that is the common parent of the given paths or null if there is no common parent.   
	 */
	public static TreePath getCommonParent(TreePath[] paths) {
		// An empty array gives null. One path gives its parent, which is null for the root. For
		// several paths the result is the longest prefix of the first path that contains all of
		// them, so it can be one of the paths itself. Example: r/a/b and r/a/c give r/a; r/a and
		// r/a/b also give r/a.
		TreePath parentTresPath = null;

		if(paths.length > 1) {
			// Get the common parent/s. The first path elements from left to right which are so for all selected
			// nodes. 
			TreePath firstPath = paths[0];
			int nodeCount = firstPath.getPathCount();
			
			for(int i = 0; i < nodeCount; i++) {
				Object curCommonNode = firstPath.getPathComponent(i);
				TreePath curPath = null;
				TreePath nextPath = null;
				
				if(parentTresPath == null) {
					curPath = new TreePath(new Object[]{curCommonNode});
				} else {
					curPath = parentTresPath.pathByAddingChild(curCommonNode);
				}
											
				if(isAncestorOfAll(curPath, paths)) {
					parentTresPath = curPath;
				} else {
					break;
				}				
			}
		} else if(paths.length == 1) {
			// If a single node is selected then the common parent is the immediate parent.
			parentTresPath = paths[0].getParentPath();
		}
		
		return parentTresPath;	
	}
	
	/**
	 * Checks whether the given path is an ancestor of all other given paths
	 * @param path The path to check
	 * @param allPaths All paths that should be checked
	 * @return True if this path is an ancestor of all other given paths
	 */
	public static boolean isAncestorOfAll(TreePath path, TreePath[] allPaths) {
		boolean isAncestor = true;
		
		for(int i = 0; i < allPaths.length; i++) {
			// isDescendant is true for an equal path, so a path counts as its own ancestor. An
			// empty array gives true.
			if(!path.isDescendant(allPaths[i])) {
				isAncestor = false;
				break;
			}
		}
		
		return isAncestor;
	}
	
	/**
	 * Removes child tree paths if the parent path is in the array and vice versa
	 * @param paths An array of tree paths
	 * @return A new array without nested paths
	 */
	public static TreePath[] removeNestedPaths(TreePath[] paths) {
		List<TreePath> withoutNestedPaths = new ArrayList<TreePath>(Arrays.asList(paths));
		
		for(int i = 0; i < withoutNestedPaths.size();) {
			TreePath curPath = withoutNestedPaths.get(i);
			int wikCount = withoutNestedPaths.size();
			boolean del = false;
			
			// Walks backward so that removing entry j leaves the unvisited lower indexes in place.
			// Equal paths count as nested, so only the first copy survives. Example: r/a, r/a/b
			// and r/c become r/a and r/c.
			for(int j = wikCount - 1; j > i; j--) {
				TreePath wnPathIt = withoutNestedPaths.get(j);												
				if(curPath.isDescendant(wnPathIt)) {
					withoutNestedPaths.remove(j);
					continue;
				} else if(wnPathIt.isDescendant(curPath)) {
					del = true;
					withoutNestedPaths.remove(i);
					break;
				}
			}
			
			// Adjust the iterator
			if(!del) {
				// After entry i is removed, the next path shifts into i, so i stays.
				i++;
			}
		}
		
		return withoutNestedPaths.toArray(new TreePath[withoutNestedPaths.size()]);
	}
	
	/**
	 * Build a path from the root node to the node using ==
	 * @param model The tree model
	 * @param node The node
	 * @return The tree path to the node. If the model doesn't contain the node the return is null
	 */
	public static TreePath findPathTo(TreeModel model, Object node) {
		List<Object> nodesPathList = new ArrayList<Object>();
		findPathRecursive(model, model.getRoot(), nodesPathList, node);
		TreePath treePath = null;
		if(nodesPathList.size() > 0) {
			treePath = new TreePath(nodesPathList.toArray());
		}
				
		return treePath;
	}
	
	/**
	 * Internal method for recursive find of a path (sequence of nodes) that must be added to a list.
	 * @param model The tree model
	 * @param current The current node to check
	 * @param nodesPathList The list that receives the nodes of the found path
	 * @param nodeToSearch The node we search for
	 * @return <code>true</code> if the search node was found
	 */
	private static boolean findPathRecursive(
			TreeModel model, 
			Object current, 
			List<Object> nodesPathList,
			Object nodeToSearch) {
		boolean found = false;
		// Matches by identity, not equals; the first match in depth-first order wins.
		if(nodeToSearch == current) {
			nodesPathList.add(current);
			found = true;
		} else {
			int childrenCount = model.getChildCount(current);
			for(int i = 0; i < childrenCount; i++) {
				Object curChild = model.getChild(current, i);
				found = findPathRecursive(model, curChild, nodesPathList, nodeToSearch);
				if(found) {
					// Ancestors are prepended while the recursion unwinds, so the list ends up
					// root first.
					nodesPathList.add(0, current);
					break;
				}
			}
		}
		return found;
	}
}
