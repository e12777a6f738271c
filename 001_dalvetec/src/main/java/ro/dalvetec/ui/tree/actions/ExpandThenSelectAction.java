package ro.dalvetec.ui.tree.actions;

import java.util.Enumeration;

import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.FileStatusProviderHandler;
import ro.dalvetec.ui.tree.TreeUndoSupport;
import ro.dalvetec.ui.tree.TreeComponent;

/**
 * An action that runs an operation on the tree, re-expands the paths that were
 * expanded before and then selects the previously selected node, or its parent
 * if the node no longer exists.
 */
public abstract class ExpandThenSelectAction extends BaseTreeAction {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ExpandThenSelectAction.class.getName());

	/**
	 * Constructor.
	 * 
	 * @param translator the translator
	 * @param actionName The action name.
	 * @param tree The tree.
	 * @param owner The owner.
	 * @param undoSupport Support for undoing/redoing tree nodes moving.
	 */
	public ExpandThenSelectAction(Translator translator, 
			String actionName, TreeComponent tree,  
			FileStatusProviderHandler owner, 
			TreeUndoSupport undoSupport) {
		super(translator, actionName, tree, owner, undoSupport);
	}

	/**
	 * Constructor.
	 * 
	 * @param translator the translator
	 * @param actionName The action name.
	 * @param propertyName The property name.
	 * @param tree The tree.
	 * @param owner The owner.
	 * @param undoSupport Support for undoing/redoing tree nodes moving.
	 */
	public ExpandThenSelectAction(Translator translator, 
			String actionName, 
			String propertyName, 
			TreeComponent tree,  
			FileStatusProviderHandler owner, 
			TreeUndoSupport undoSupport) {
		super(translator, actionName, propertyName, tree, owner, undoSupport);
	}

	/**
	 * @see BaseTreeAction#performAction(javax.swing.tree.TreePath)
	 */
	@Override
	protected void performAction(TreePath treePath) {
		// Get the current expanded paths
		Enumeration<?> expandedPaths = tree.getExpandedDescendants(new TreePath(new Object[]{tree.getModel().getRoot()}));
		// Collapse everything
		collapseAll();

		// Reexpand the paths
		if (expandedPaths != null) {
			// The enumeration was read before collapseAll, because JTree returns null for a path
			// that is not expanded; null here means nothing was expanded.
			while (expandedPaths.hasMoreElements()) {
				TreePath path = (TreePath)expandedPaths.nextElement();
				tree.expandPath(path);
			}
		}

		// The path is the one given before the operation ran; if its node is gone, its parent gets
		// selected instead.
		selectPathOrParent(treePath);
	}
	
	@Override
	public void updateEnabled(TreePath treePath, boolean isReadOnlyMode) {
		// Enabled whenever the tree is not read-only, whatever the path.
		setEnabled(!isReadOnlyMode);
	}

	/**
	 * Collapse all action.
	 */
	protected abstract void collapseAll();

	/**
	 * Select the same path or the parent if path doesn't exist anymore.
	 * @param treePath The path to select.
	 */
	protected void selectPathOrParent(TreePath treePath) {
		// A null path selects nothing.
		if (treePath != null) {
			// Select the same path if it is still a child of its parent.
			Object lastElem = treePath.getLastPathComponent();
			// A root path has no parent, so it is always reselected as it is.
			TreePath parentPath = treePath.getParentPath();
			boolean isIndependent = true;
			if (parentPath != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("The parent path : " + parentPath);
				}
				Object parent = parentPath.getLastPathComponent();
				int elemIndex = treeModel.getIndexOfChild(parent, lastElem);
				if (logger.isDebugEnabled()) {
					logger.debug("The index of : " + 
							lastElem + " for parent : " + parent + " is : " + elemIndex);
				}
				// getIndexOfChild returns -1 when lastElem is no longer a child of parent.
				isIndependent = elemIndex != -1;
			}

			if (isIndependent) {
				tree.setSelectionPath(treePath);
			} else {
				tree.setSelectionPath(parentPath);
			}
		}
	}
}
