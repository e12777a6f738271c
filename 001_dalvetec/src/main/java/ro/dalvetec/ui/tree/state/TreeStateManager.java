package ro.dalvetec.ui.tree.state;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.ui.tree.TreeNavigation;
import ro.dalvetec.ui.tree.TreeUtil;
import ro.dalvetec.ui.treetable.ApplicationTreeTable;

/**
 * Stores and restores among other things the list of expanded paths of a tree 
 * before reload!
 * 
 */
public class TreeStateManager extends TreeNavigation {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TreeStateManager.class.getName());

	
	/**
	 * Class representing the state of a Tree or TreeTable.
	 * 
	 * 
	 */
	public static class ComponentState {
		/**
		 * Weak reference to the component to which this state applies.
		 */
		@SuppressWarnings("rawtypes")
		private WeakReference component;
		
		/**
		 * The list of expanded paths in the component.
		 */
		public final List<TreePath> expandedPaths;
		
		/**
		 * The currently selected path.
		 */
		public final TreePath selectedPath;
		
		/**
		 * Constructor.
		 * 
		 * @param component The component for which the state is constructed.
		 * @param expandedPaths The expanded paths.
		 * @param selectedPath The selected path
		 */
		@SuppressWarnings("rawtypes")
		public ComponentState(
				Object component,
				List<TreePath> expandedPaths,
				TreePath selectedPath) {
			// Held weakly so a saved state does not keep the component alive. getComponent returns
			// null once the component is collected, or when null was passed.
			this.component = new WeakReference(component);
			this.expandedPaths = expandedPaths;
			this.selectedPath = selectedPath;
		}

		/**
		 * Get the tree (table) component for which this state was created.
		 * 
		 * @return The tree (table) that could still be in memory or GC'ed. 
		 */
        public Object getComponent() {
          return component.get();
        }
        
        @Override
        public String toString() {
        	StringBuilder sb = new StringBuilder();
        	sb.append("Component state for:" + getComponent()).append("\n");
        	sb.append("expanded paths:" + (expandedPaths == null ? 0 : expandedPaths.size())).append("\n");
        	sb.append("selected path:" + selectedPath);
        	return sb.toString();
        }
	}
	
	/**
	 * Create a <code>ComponentState<code> instance from the information gathered from a
	 * Tree component.
	 * 
	 * @param tree The object for which to create a component state.
	 * @param treeComp The Tree component whose expanded paths are collected.
	 * @param selectedPath The current selected path.
	 * 
	 * @return The tree (table) state. This must not be null, even for empty trees!
	 */
	public static ComponentState createStateForTree(Object tree, JTree treeComp, TreePath selectedPath) {
		// Only tree is stored, and only weakly; the paths come from treeComp. The list is never
		// null; an empty tree gives an empty list.
		List<TreePath> expandedPaths = getTreeExpandedPaths(treeComp);
		
		return new ComponentState(tree, expandedPaths, selectedPath);
	}
	
	/**
	 * Create a <code>ComponentState<code> instance from the information gathered from a
	 * TreeTable component.
	 * 
	 * @param tree The object for which to create a component state.
	 * @param treeTable The TreeTable component whose expanded paths are collected.
	 * @param selectedPath The current selected path.
	 * 
	 * @return The tree (table) state. This must not be null, even for empty trees!
	 */
	public static ComponentState createStateForTable(Object tree, ApplicationTreeTable treeTable, TreePath selectedPath) {
		List<TreePath> expandedPaths = getTableExpandedPaths(treeTable);
		
		return new ComponentState(tree, expandedPaths, selectedPath);
	}
	
	/**
	 * Retrieve all the currently expanded paths from a Tree component.
	 * 
	 * @param tree The swing tree component
	 * @return A list with all the currently expanded paths 
	 */
	public static List<TreePath> getTreeExpandedPaths(JTree tree) {
		TreeNavigator navigator = new TreeNavigator(tree);
		
		return collectTopPaths(navigator);
	}
	
	/**
	 * Retrieve all the currently expanded paths from a TreeTable component.
	 * 
	 * @param treeTable The treeTable component
	 * @return A list with all the currently expanded paths 
	 */
	public static List<TreePath> getTableExpandedPaths(ApplicationTreeTable treeTable) {
		TreeTableNavigator navigator = new TreeTableNavigator(treeTable);
		
		return collectTopPaths(navigator);
	}

	/**
	 * Collect only the deepest expanded paths (an expanded path is dropped when
	 * one of its expanded descendants is collected).
	 * 
	 * @param navigator
	 *            Interface for accessing the tree navigation
	 * 
	 * @return The list of collected expanded paths
	 */
	private static List<TreePath> collectTopPaths(Navigator navigator) {
		// Keeps only the deepest expanded paths. For a JTree, expanding a path also expands its
		// parents, so these are enough to restore the rest. Example: r, r/a, r/a/b and r/c
		// expanded give r/a/b and r/c. A null root gives an empty list.
		List<TreePath> allExpandedPaths = new ArrayList<TreePath>(0);
		
        Object root = navigator.getModel().getRoot();
        if (root != null) {
        	TreePath rootPath = new TreePath(root);
        	Enumeration<TreePath> expandedPaths = navigator.getExpandedDescendants(rootPath);
        	while(expandedPaths != null && expandedPaths.hasMoreElements()) {
        		TreePath curPath = expandedPaths.nextElement();
        		boolean parentExpanded = false;
        		Iterator<TreePath> expPathsIt = allExpandedPaths.iterator();
        		while (expPathsIt.hasNext()) {
                    TreePath expandedPath = expPathsIt.next();
                    // isDescendant also matches an equal path, so an earlier duplicate is replaced
                    // by curPath.
                    if(expandedPath.isDescendant(curPath)) {
                    	// Take out the ancestors of the current path
                    	expPathsIt.remove();
                    } else if(curPath.isDescendant(expandedPath)) {
                    	// A deeper path is already collected, so curPath adds nothing.
                    	parentExpanded = true;
                    }
                }
        		
        		if(!parentExpanded) {
        			allExpandedPaths.add(curPath);
        		}
        	}
        }
		
		return allExpandedPaths;
	}
	
	/**
	 * Restore the list of expanded paths on a tree component previously saved.
	 * 
	 * @param expandedPaths The list of currently expanded paths
	 * @param treeComp The TreeComponent in which the given paths are to be re-expanded
	 */
	public static void restoreExpandedPaths(List<TreePath> expandedPaths, JTree treeComp) {
		TreeNavigator navigator = new TreeNavigator(treeComp);
		expandPaths(expandedPaths, navigator);
	}
	
	/**
	 * Restore the list of expanded paths on a treeTable component previously saved.
	 * 
	 * @param expandedPaths The list of currently expanded paths
	 * @param treeTable The TreeTable component in which the given paths are to be re-expanded
	 */
	public static void restoreTableExpandedPaths(List<TreePath> expandedPaths, ApplicationTreeTable treeTable) {
		TreeTableNavigator navigator = new TreeTableNavigator(treeTable);
		expandPaths(expandedPaths, navigator);
	}
	
	/**
	 * Expand a list of paths using the given navigation helper.
	 * 
	 * @param paths The paths to be expanded
	 * @param navigator The navigation interface for the component
	 */
	private static void expandPaths(List<TreePath> paths, Navigator navigator) {
		// Paths are expanded in list order, and those already expanded are skipped.
		for (int i = 0; i < paths.size(); i++) {
            TreePath expandedPath = paths.get(i);
            
            boolean isExpanded = navigator.isExpanded(expandedPath);
            
            if(!isExpanded) {
            	// Try to expand path that's not yet expanded
            	navigator.expandPath(expandedPath);
            }
        }
	}
	
	/**
	 * Restore the state of a Tree JComponent.
	 * 
	 * @param state The state to be restored.
	 * @param treeComp The component in which this state should be applied.
	 */
	public static void restoreComponentState(ComponentState state, JTree treeComp) {
		TreeNavigator navigator = new TreeNavigator(treeComp); 
		restoreState(state, navigator);
	}
	
	/**
	 * Restore the state of a TreeTable component.
	 * 
	 * @param state
	 *            The state to be restored.
	 * @param treeTable
	 *            The component to which the state must be applied.
	 */
	public static void restoreTableComponentState(ComponentState state, ApplicationTreeTable treeTable) {
		TreeTableNavigator navigator = new TreeTableNavigator(treeTable);
		restoreState(state, navigator);
	}
	
	/**
	 * Restore the component state.
	 * 
	 * @param state
	 *            The state that must be restored.
	 * @param navigator
	 *            The interface for retrieving and setting properties of the
	 *            tree.
	 */
	private static void restoreState(ComponentState state, Navigator navigator) {
		// Expansion comes first because getRowForPath gives -1 for a path under a collapsed node.
		// Without it, the selection would fall back needlessly.
		expandPaths(state.expandedPaths, navigator);
		
		if (state.selectedPath != null) {
			// Select either the original path
			TreePath selPath = state.selectedPath;
			
			int selRow = navigator.getRowForPath(selPath);
			// The saved node is gone or hidden, so the last child of its parent is tried. Example:
			// if r/a/x is missing and r/a has three children, the third child of r/a is selected.
			if (selRow == -1) {
				// Or the last child of its parent, if the parent still exists.
				selPath = selPath.getParentPath();
				selRow = navigator.getRowForPath(selPath);
				if (selRow != -1) {
					// Move to the last available child or keep the parent selected if no children
					TreePath objectAtRow = navigator.getPathForRow(selRow);
					if (objectAtRow != null) {
						Object refObject = objectAtRow.getLastPathComponent();
						int childCount = navigator.getModel().getChildCount(refObject);
						if (childCount > 0) {
							Object lastChild = navigator.getModel().getChild(refObject, childCount - 1);
							if (lastChild != null) {
								// The child is appended to the saved parent path, not to
								// objectAtRow.
								selPath = selPath.pathByAddingChild(lastChild);
							}
						}
					}
				} else {
					// Nothing to select
					selPath = null;
				}
			}
			
			if (selPath != null) {
				Object[] pathElems = selPath.getPath();
				// Paths rebuilt from indexes can contain null nodes. The new Exception only
				// records the caller's stack in the log.
				if (hasNullNode(pathElems)) {
					logger.error("Skipping attempt to restore path with null nodes inside it: " + Arrays.toString(pathElems), new Exception());
				} else {
					navigator.setSelectionPath(selPath);
					navigator.scrollPathToVisible(selPath);
				}
			}
		}
	}

	/**
	 * @param pathElems The path nodes.
	 * @return <code>true</code> if the path has any null node.
	 */
	private static boolean hasNullNode(Object[] pathElems) {
		boolean hasNull = false;
		if (pathElems != null) {
			for (int i = 0; i < pathElems.length; i++) {
				if (pathElems[i] == null) {
					hasNull = true;
					break;
				}
			}
		}
		return hasNull;
	}

	/**
	 * Rebuilds the paths to be used for the component.
	 * 
	 * @param tree The tree component.
	 * @param tsi The tree state.
	 * @return The component restored state.
	 */
	private static ComponentState buildComponentState(JTree tree, TreeStateInfo tsi) {
		// A null tsi gives null. The component is left null because the state comes from stored
		// indexes. An index out of range cuts a path down to its valid prefix, so an ancestor may
		// be expanded or selected instead. A path that resolves to null is dropped.
		ComponentState cs = null;
		
		if(tsi != null) {
			List<TreePath> expPaths = new ArrayList<TreePath>();
			TreePath selPaths = null;
			
			SerializableList<Integer> selPath = tsi.getCurrentSelectionPath();
			if(selPath != null && selPath.size() > 0) {
				selPaths = TreeIndexUtils.toTreePath(tree.getModel(), selPath);
			}
			
			SerializableList<SerializableList<Integer>> expandedPaths = tsi.getExpandedPaths();
			if(expandedPaths != null && expandedPaths.size() > 0) {
				for(int i = 0; i < expandedPaths.size(); i++) {
					TreePath expPath = TreeIndexUtils.toTreePath(tree.getModel(), expandedPaths.get(i));
					if(expPath != null) {
						expPaths.add(expPath);
					}
				}
			}
			if(logger.isDebugEnabled()) {
				logger.debug("Expanded paths " + expandedPaths + " sel paths:" + selPaths);
			}
			
			cs = new ComponentState(null, expPaths, selPaths);
		}
		
		return cs;
	}
	
	/**
	 * Restore the tree state.
	 * 
	 * @param tsi The tree state info.
	 * @param tree The tree.
	 */
	public static void restoreTreeState(TreeStateInfo tsi, JTree tree) {
		if(tsi != null) {
			ComponentState cs = buildComponentState(tree, tsi);
			if(cs != null) {
				restoreComponentState(cs, tree);
			}
		}
	}
	
	/**
	 * Create a tree state info.
	 * 
	 * @param currentSystemID The current file location.
	 * @param tree The tree.
	 * 
	 * @return The given tree state info.
	 */
	public static TreeStateInfo createTreeStateInfo(URL currentSystemID, JTree tree) {
		
		// Indexes record child positions at save time. If children are reordered or inserted
		// before the restore, other nodes are restored.
		SerializableList<SerializableList<Integer>> pathsIndexes = new SerializableList<SerializableList<Integer>>();
		List<TreePath> exppaths = getTreeExpandedPaths(tree);
		if(exppaths != null) {
			for(int i = 0; i < exppaths.size(); i++) {
				// toIndexPath gives -1 for a node that is not a child of the previous one, and
				// toTreePath then stops the path there.
				int[] exppathIndexes = TreeIndexUtils.toIndexPath(exppaths.get(i), tree.getModel());
				if(exppathIndexes != null && exppathIndexes.length > 0) {
					SerializableList<Integer> expPathIndexes = new SerializableList<Integer>();
					for(int j = 0; j < exppathIndexes.length; j++) {
						expPathIndexes.add(exppathIndexes[j]);
					}
					pathsIndexes.add(expPathIndexes);
				}
			}
		}
		
		
		// An empty list is stored when nothing is selected; buildComponentState then selects
		// nothing.
		SerializableList<Integer> selPathList = new SerializableList<Integer>();
		TreePath selPath = tree.getSelectionPath();
		if(selPath != null) {
			int[] pathIndexes = TreeIndexUtils.toIndexPath(selPath, tree.getModel());
			if(pathIndexes != null && pathIndexes.length > 0) {
				for(int i = 0; i < pathIndexes.length; i++) {
					selPathList.add(pathIndexes[i]);
				}
			}
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Sel paths " + selPathList + " exp paths " + pathsIndexes);
		}

		return new TreeStateInfo(currentSystemID, selPathList, pathsIndexes);
	}
	
	/**
	 * Runs the given task while saving the tree's marks,
	 * and everything else needed to restore to the same state the tree, and restores the state after the execution
	 * of the task.
	 *  
	 * @param taskToRun The task that must be run.
	 * @param tree The tree in which this task changes something.
	 * @param currentSystemID The current file location.
	 */
	public static void runAndRestoreState(Runnable taskToRun, final JTree tree, final URL currentSystemID) {
		// A null task does nothing, not even the update.
		if(taskToRun != null)		{
			// The whole job is deferred through invokeLater. The state is captured inside the
			// deferred job, right before the task runs, not at call time.
			ApplicationContext.getInstance().invokeLater(() -> {
				TreeStateInfo tmpTreeState = createTreeStateInfo(currentSystemID, tree);
				// The finally block updates and restores the tree even if the task throws; the
				// exception still propagates afterwards.
				try {
					taskToRun.run();
				} finally {
					// The restore runs after updateTree, so the saved indexes are resolved against
					// the updated tree.
					TreeUtil.updateTree(tree, false);
					
					try {
						TreeStateManager.restoreTreeState(tmpTreeState, tree);
					} catch (NullPointerException npe) {
						logger.warn(npe.getMessage(), npe);
					}
				}
			});
		}
	}


}
