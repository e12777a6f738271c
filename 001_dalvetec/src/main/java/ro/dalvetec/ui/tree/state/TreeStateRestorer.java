package ro.dalvetec.ui.tree.state;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.catalog.AbstractDbNode;
import ro.dalvetec.options.SerializableList;

/**
 * Restores the expanded paths and the selection of a navigation tree from the
 * saved state information, waiting for database nodes to load while expanding.
 */
public class TreeStateRestorer {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TreeStateRestorer.class.getName());

	/**
	 * Rebuilds paths from saved child indexes, expanding one level at a time and waiting for
	 * database nodes to load. Any exception is logged and leaves a partial restore.
	 */
	public static void restore(NavigationTree navigationTree,
							   TreeModel					 treeModel,
							   TreeStateInfo        		 stateInfo) {
		try {
			SerializableList<SerializableList<Integer>> expandedPaths = stateInfo.getExpandedPaths();

			// The label lets a failure deep inside one path abort all the remaining paths.
			pathsLoop:
			for (int i = 0; i < expandedPaths.size(); i++) {
			  SerializableList<Integer> pathIndex = expandedPaths.get(i);

			  if (pathIndex.size() > 0) {
				List<Object> pathComponents = new ArrayList<Object>();

				Object root = treeModel.getRoot();
				pathComponents.add(root);
				
				// Expand the first element, that's the root
				if (!expandPathAndWait(navigationTree, pathComponents)) {
					// We should stop if one fails
				   break;
				}

				// Starts at 1 because entry 0 is the root index, and the model root is always
				// used.
				for (int pathComponentIdx = 1; pathComponentIdx < pathIndex.size();  pathComponentIdx++) {
					Integer childIdx = pathIndex.get(pathComponentIdx);
					if (childIdx != null) {
					    pathComponents.add(treeModel.getChild(pathComponents.get(pathComponents.size() - 1), childIdx));
						// Try to expand this path component
					    if (!expandPathAndWait(navigationTree, pathComponents)) {
							// If this fails, we stop restoring the expanded paths
					    	break pathsLoop;
					    }
					}
				}
			  }
			}

			if(stateInfo.getCurrentSelectionPath() != null) {
				TreePath selPath = TreeIndexUtils.toTreePath(treeModel, stateInfo.getCurrentSelectionPath());
				if(selPath != null) {				
					navigationTree.selectPath(selPath);
				}
			}
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Returns true if the path was already expanded, or if its node holds an AbstractDbNode whose
	 * state leaves 0 and 1 in time. Any other node yields false, which ends the restore.
	 */
	private static boolean expandPathAndWait (NavigationTree navigationTree, List<Object> pathComponents) {
		TreePath path = new TreePath(pathComponents.toArray());
		if( navigationTree.isExpanded(path)) {
			return true;
		}
		else {
			navigationTree.expandPath(path);
			Object object = pathComponents.get(pathComponents.size() - 1);
			if (object instanceof DefaultMutableTreeNode) {
				Object userObject = ((DefaultMutableTreeNode) object).getUserObject();
				if (userObject instanceof AbstractDbNode) {
					int waitCount = 0;
					AbstractDbNode dbNode = (AbstractDbNode) userObject;
					// At most 300 polls 10 ms apart, about 3 seconds per node.
					while (waitCount < 300) {

						waitCount++;
						if((dbNode.getCurrentState() != 0)
							&& (dbNode.getCurrentState() != 1)) {
							//node finished loading
							return true;
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}

}
