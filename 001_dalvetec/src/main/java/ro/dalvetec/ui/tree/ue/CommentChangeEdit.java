package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Changes the value of a comment, modeled after 
 * ro.dalvetec.ui.tree.ue.TextChangeEdit.
 */
public class CommentChangeEdit extends TextChangeEdit {

	/**
	 * Create an undoable text change edit
	 * 
	 * @param source what node to change the content of
	 * @param oldValue the value before the edit
	 * @param newValue the new value
	 */
	public CommentChangeEdit(NotifiableTree tree,
			                 SelectableTree selectableTree,
			                 Node source, 
			                 String oldValue, 
			                 String newValue) 
	{
		super(tree, selectableTree, source, oldValue, newValue);
	}

	/**
	 * All editing behaviour comes from TextChangeEdit; only the name shown for undo and redo
	 * differs, built from two translated keys.
	 */
	public String getPresentationName() {
		return messages.getString("Change") + " - " + messages.getString("Comment");
	}

}
