package ro.dalvetec.ui.tree.ue;

import javax.swing.tree.TreePath;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Provides methods for obtain and set the current selection from a tree.
 * 
 * SelectionChange functionality of the undoable edits needs this component from 
 * the UI component `owning` the undo manager.
 */
@SkipObfuscate(methods=SkipLevel.PUBLIC)
public interface SelectableTree {

	/**
	 * Return the current selection path from the tree.
	 * 
	 * @return The current selection path from the tree.
	 */
	public TreePath getSelectionPath();

	/**
	 * Set the selection path from the tree.
	 * 
	 * @param treePath The path to be selected in the tree.
	 */
	public void setSelectionPath(TreePath treePath);

}
