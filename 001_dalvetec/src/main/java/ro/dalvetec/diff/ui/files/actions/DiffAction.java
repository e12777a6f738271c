package ro.dalvetec.diff.ui.files.actions;

import javax.swing.Icon;

import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Diff controls action base class. 
 */
public abstract class DiffAction extends ToolbarAction {
	/** the associated diff frame. */
	protected final DiffContainer diffFrame;
	/** whether this button is disable. */
	protected boolean disabled;

	/**
	 * Constructor.
	 *
	 * @param actionName The action name.
	 * @param actionCategory The action category.
	 * @param actionSmallIcon The action small icon.
	 * @param actionLargeIcon The action large icon.
	 * @param df The diff.
	 */
	public DiffAction(
			String actionName, 
			String actionCategory,
			Icon actionSmallIcon, 
			Icon actionLargeIcon,
			DiffContainer df) {
		// Same as the full constructor with a non-adaptive large icon.
		this(actionName, actionCategory, actionSmallIcon, actionLargeIcon, false, df);
	}

	/**
	 * Constructor.
	 *
	 * @param actionName The action name.
	 * @param actionCategory The action category.
	 * @param actionSmallIcon The action small icon.
	 * @param actionLargeIcon The action large icon.
	 * @param adaptiveLargeIcon Whether the large icon is adaptive.
	 * @param df The diff.
	 */
	public DiffAction(
			String actionName, 
			String actionCategory,
			Icon actionSmallIcon, 
			Icon actionLargeIcon,
			boolean adaptiveLargeIcon,
			DiffContainer df) {
		// The superclass takes the large icon before the small one, the reverse of this
		// constructor's parameter order.
		super (messages,
				actionName,actionLargeIcon, actionSmallIcon, 
				actionCategory, adaptiveLargeIcon);
		diffFrame = df;
	}

	/**
	 * Sets action's "disabled" flag, updating its "enabled" state as well.
	 * 
	 * @param newDisabled The new disabled state.
	 */
	public void setDisabled(boolean newDisabled) {
		// The disabled flag is an outside veto; updateEnabled is called right away so the enabled
		// state follows it.
		disabled = newDisabled;
		updateEnabled();
	}

	/**
	 * Convenience method that updates action's "enabled" state in response 
	 * to changes in the "disabled" flag.
	 */
	public void updateEnabled() {
		// Base rule: enabled exactly when not vetoed. Overrides add their own conditions but must
		// keep the !disabled test, or setDisabled stops working.
		setEnabled(!disabled);
	}

}
