package ro.dalvetec.ui.tree.actions;

import ro.dalvetec.ui.application.FileStatusProviderHandler;
import ro.dalvetec.ui.tree.TreeUndoSupport;
import ro.dalvetec.ui.tree.TreeComponent;

public class MoveDownAction extends TreeNodeAction {

	/**
	 * Constructor.
	 * 
	 * @param tree JTree or JTreeTable.
	 * @param fileStatusProviderHandler Parent component.
	 * @param undoSupport Support for undoing/redoing tree nodes moving.
	 */
	public MoveDownAction(TreeComponent tree, FileStatusProviderHandler fileStatusProviderHandler, TreeUndoSupport undoSupport) {
		// Apart from the message key, only the trailing 1 sets this action apart; the other
		// arguments pass through unchanged.
		super(defaultTranslator, "Move_down",
				tree, fileStatusProviderHandler, undoSupport, 1);
	}
}
