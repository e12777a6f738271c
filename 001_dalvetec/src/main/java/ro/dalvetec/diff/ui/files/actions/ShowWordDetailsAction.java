/*
 * Shows word-level details for the selected diff, when the container says that diff can show
 * details.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.diff.ui.files.DiffFilesPanel;
import ro.dalvetec.ui.Icons;

/**
 * Action for showing word-level diffs.
 *
 */
public class ShowWordDetailsAction extends DiffAction {

	/**
	 * Constructor.
	 * @param df associated {@link DiffFilesPanel}
	 */
	public ShowWordDetailsAction(DiffFilesPanel df) {
		super("Show_word_level_details", "Files_Diff", 
				Icons.getIcon("/images/DiffWordDetails16.gif"),
				Icons.getIcon("/images/DiffWordDetails16.gif"), df);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateEnabled() {
		// Uses the same enable rule as the character-level action; only the argument to
		// showDetails differs.
		setEnabled(
				!disabled && diffFrame.canShowDetails(
						diffFrame.getSelectedDiff()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void performAction(ActionEvent e) {
		updateEnabled();
		// The cast holds because the constructor accepts only a DiffFilesPanel; false selects
		// word-level details.
		if (isEnabled()) {
			((DiffFilesPanel)diffFrame).showDetails(false);
		}
	}
}
