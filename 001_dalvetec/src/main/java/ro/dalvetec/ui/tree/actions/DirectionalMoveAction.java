package ro.dalvetec.ui.tree.actions;

import javax.swing.tree.TreePath;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.FileStatusProviderHandler;
import ro.dalvetec.ui.tree.TreeUndoSupport;
import ro.dalvetec.ui.tree.TreeComponent;

/**
 * Moves a tree node in the direction given by mode and then selects the node at its new place.
 */
public class DirectionalMoveAction extends BaseTreeAction {

	private short mode;

	/**
	 * Constructor.
	 * 
	 * @param translator the translator
	 * @param nodeNotMovedMessageKey Node not moved message key.
	 * @param tree JTree or JTreeTable.
	 * @param fileStatusProviderHandler Parent component.
	 * @param undoSupport Support for undoing/redoing tree nodes moving.
	 * @param mode the mode
	 */
	public DirectionalMoveAction(Translator translator, String nodeNotMovedMessageKey, TreeComponent tree, FileStatusProviderHandler fileStatusProviderHandler, TreeUndoSupport undoSupport, short mode) {
		super(translator, nodeNotMovedMessageKey, tree, fileStatusProviderHandler, undoSupport);
		this.mode = mode;
	}

	@Override
	protected void performAction(TreePath treePath) {
	    if (treePath != null) {
	        
            // A null result means the node was not moved; the selection and the pending compound
            // edit are then left untouched.
            Object inserted = treeModel.moveNode(treePath.getLastPathComponent(), mode);
            if (inserted != null) {
              
                selectPath(new TreePath(treeModel.getPathToRoot(inserted)));
                undoSupport.endCompoundEdit();
            }
        }	
	}

	@Override
	public void updateEnabled(TreePath treePath, boolean isReadOnlyMode) {
		boolean enabled = !isReadOnlyMode;
		if (enabled && treePath != null) {
			// Uses the same mode as performAction, so the enabled state follows the same move the
			// action would try.
			enabled = treeModel.canMoveNode(treePath.getLastPathComponent(), mode, 0);		
		}
		setEnabled(enabled);
	}
}
