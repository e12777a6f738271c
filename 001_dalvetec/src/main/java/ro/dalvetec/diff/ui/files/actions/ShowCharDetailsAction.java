/*
 * Shows character-level details for the selected diff, when the container says that diff can show
 * details.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.ui.files.DiffFilesPanel;
import ro.dalvetec.ui.Icons;

/**
 * Action for showing character-level diffs.
 *
 */
public class ShowCharDetailsAction extends DiffAction {

	/**
	 * Constructor.
	 * @param df associated {@link DiffFilesPanel}
	 */
	public ShowCharDetailsAction(DiffFilesPanel df) {
		super("Show_letter_level_details", "Files_Diff", 
				Icons.getIcon("/images/DiffCharDetails16.gif"),
				Icons.getIcon("/images/DiffCharDetails16.gif"), df);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateEnabled() {
		// Both the enabled check and the action use the container's current selected diff.
		setEnabled(!disabled && diffFrame.canShowDetails(
				diffFrame.getSelectedDiff()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void performAction(ActionEvent e) {
		updateEnabled();
		// The cast holds because the constructor accepts only a DiffFilesPanel; true selects
		// character-level details.
		if (isEnabled()) {
			((DiffFilesPanel)diffFrame).showDetails(true);
		}
	}
}
