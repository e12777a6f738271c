package ro.dalvetec.dataimport.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import ro.dalvetec.ui.dialog.PackableDialog;

/**
 * The criteria page of an import whose source needs no options of its own (a workbook, a
 * database query): the names of the root and row elements, over a preview of the first records.
 */
public class RecordsCriteriaPanel extends AbstractCriteriaPanel {

  /**
   * The help page of the import.
   */
  private final String helpPageId;

  /**
   * Constructor.
   *
   * @param helpPlaceId The help place id.
   * @param helpPageId The help page of the import.
   * @param parent The wizard.
   */
  public RecordsCriteriaPanel(String helpPlaceId, String helpPageId, PackableDialog parent) {
    super(null, helpPlaceId, messages.getString("Import_criteria"), parent);
    this.helpPageId = helpPageId;
  }

  /**
   * @see AbstractCriteriaPanel#buildPanel()
   */
  @Override
  protected JPanel buildPanel() {
    JPanel toReturn = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 0.4;
    toReturn.add(rootQueryField, gbc);
    gbc.gridy++;
    gbc.weighty = 0.6;
    toReturn.add(keyQueriesField, gbc);
    gbc.gridy++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weighty = 0;
    toReturn.add(previewTable, gbc);
    return toReturn;
  }

  /**
   * Refreshes the preview and reloads the connector when the page is shown.
   */
  @Override
  public void onPanelShown(boolean shown) {
    if (shown) {
      refreshPreview();
      connector.reload();
    }
  }

  /**
   * @return the help page id.
   */
  @Override
  public String getHelpPageID() {
    return helpPageId;
  }
}
