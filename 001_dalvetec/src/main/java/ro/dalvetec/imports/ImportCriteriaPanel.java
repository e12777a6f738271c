package ro.dalvetec.imports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.common.AbstractCriteriaPanel;
import ro.dalvetec.dataimport.text.DelimiterProvider;
import ro.dalvetec.dataimport.text.TextOptionsPanel;
import ro.dalvetec.ui.dialog.PackableDialog;

/**
 * The criteria panel for text import.
 *
 */
public class ImportCriteriaPanel extends AbstractCriteriaPanel implements DelimiterProvider {

	/**
	 * Panel that contains the options for the panel
	 */
	private TextOptionsPanel optionsPanel;

	/**
	 * Constructor.
	 * 
	 * @param actionId
	 *            Action Id
	 * @param helpPlaceId
	 *            Help place id
	 * @param parent
	 *            The parent
	 */
	public ImportCriteriaPanel(String actionId, String helpPlaceId,
			PackableDialog parent) {
		super(actionId, helpPlaceId, messages
				.getString("Import_criteria"), parent);
	}

	/**
	 * @see AbstractCriteriaPanel#buildPanel()
	 */
	@Override
	protected JPanel buildPanel() {
		// optionsPanel is created here, so setSource and getDelimiter rely on this method having
		// run first.
		JPanel toReturn = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);

		optionsPanel = new TextOptionsPanel();

		toReturn.add(this.optionsPanel, gbc);
		gbc.gridy++;

		gbc.fill = GridBagConstraints.BOTH;
		// The root and key query fields split extra vertical space 40/60; the options panel and
		// preview table have weighty 0 and keep their preferred height.
		gbc.weighty = 0.4;

		// Root query field
		toReturn.add(rootQueryField, gbc);

		gbc.gridy++;

		gbc.weighty = 0.6;
		// Key queries field
		toReturn.add(keyQueriesField, gbc);
		gbc.gridy++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;
		gbc.weightx = 1;

		// Source preview table.
		toReturn.add(this.previewTable, gbc);

		return toReturn;
	}

	/**
	 * @see AbstractCriteriaPanel#setSource(ImportConnector)
	 */
	@Override
	public void setSource(ImportConnector source) {
		super.setSource(source);
		// Runs after super.setSource so the options panel is attached to the inherited connector.
		optionsPanel.attachSource(connector);
	}

	/**
	 * Refreshes the preview and reloads the connector when the panel is shown.
	 */
	@Override
	public void onPanelShown(boolean shown) {
		// Nothing happens when the panel is hidden; the preview is refreshed before the connector
		// reloads.
		if (shown) {
			refreshPreview();
			connector.reload();
		}
	}

	/**
	 * @return the help page id
	 */
	@Override
	public String getHelpPageID() {
		return "import-text";
	}

	/**
	 * @see DelimiterProvider#getDelimiter()
	 */
	@Override
	public char getDelimiter() {
		return optionsPanel.getSelectedDelimiter();
	}

}
