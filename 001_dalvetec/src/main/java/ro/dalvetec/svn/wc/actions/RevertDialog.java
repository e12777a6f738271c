/*
 * Holds one lazily created revert dialog, reached through getInstance, and a static entry point
 * that shows it with an empty item list and fixed title and message texts.
 */
package ro.dalvetec.svn.wc.actions;

import ro.dalvetec.svn.targets.RevertItem;
import ro.dalvetec.svn.ui.dialogs.BaseDialog;

public class RevertDialog extends BaseDialog {

	private static RevertDialog instance;

	public static RevertDialog getInstance(){
		if (instance == null) {
			instance = new RevertDialog();
		}
		return instance;
	}

	private RevertDialog() {
		super(true, false);
	}

	public static void showRevertDialog(String[] args) {
		getInstance().showItemsDialog(
				new RevertItem[] {},
				null,
				"Test title",
				null,
				"Information message for items to be reverted");
	}
}
