package ro.dalvetec.ecss.component.ui.folding;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.ui.actions.ComponentAction;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * Common base class for folding actions.
 * Provides the <code>node</code> where the action should take 
 * place.
 *
 */
public abstract class FoldingAction extends ComponentAction {

	/**
	 * The node of the fold.
	 */
	private ContainerNode node;

	/**
	 * Constructor.
	 * 
	 * @param component
	 *          a reference to the AuthorComponent on which the action is
	 *          performed.
	 * @param name
	 *          the action's name.
	 * @param largeIcon
	 *          the action's large icon.
	 * @param smallIcon
	 *          the action's small icon.
	 * @param actionCategory The action category
	 */
	public FoldingAction(
		AuthorComponent4 component,
		String name, 
		Icon largeIcon, 
		Icon smallIcon,
		String actionCategory) {
		super(component, name, largeIcon, smallIcon, actionCategory);
	}

	/**
	 * Overrided method - reset the node.
	 * 
	 * @param menu
	 *            the menu on which the action will be added.
	 */
	@Override
	public void addToMenu(JMenu menu, int visibilityDependency) {
		// Clearing here stops a node set for an earlier menu from leaking into this one.
		// Subclasses see null unless setNode is called afterwards.
		node = null;
		super.addToMenu(menu, visibilityDependency);
	}

	/**
	 * Overrided method - reset the node.
	 * 
	 * @param menu
	 *            the the menu on which the action will be added.
	 */
	@Override
	public JMenuItem addToMenu(JPopupMenu menu) {
		// Cleared for the same reason as in the JMenu variant.
		node = null;
		return super.addToMenu(menu);
	}

	/**
	 * Overrided methd - will call the runFoldAction().
	 * 
	 * @param e
	 *            {@link ActionEvent} object.
	 */
	@Override
	public void performComponentAction(ActionEvent e) {
		// Runs before the reset so subclasses can still read getNode(). Afterwards the next run
		// sees null unless setNode is called again.
		runFoldAction();
		// Reset the node, it is not needed anymore.
		node = null;
	}

	/**
	 * Will be called when the action is performed.
	 */
	abstract void runFoldAction();

	/**
	 * Set the node.
	 * 
	 * @param node
	 *          The node.
	 */
	public void setNode(ContainerNode node) {
		// Call this after addToMenu and before the action runs, because both of those clear it.
		this.node = node;
	}

	/**
	 * Get the current node.
	 * 
	 * @return The node.
	 */
	protected ContainerNode getNode() {
		return node;
	}
}
