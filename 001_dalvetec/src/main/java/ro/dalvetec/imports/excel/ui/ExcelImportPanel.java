package ro.dalvetec.imports.excel.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.dataimport.common.AbstractSourcePanel;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.dialog.PackableDialog;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The source page of the MS Excel import: the URL of the workbook; it is valid when the URL
 * parses and, for a file URL, the file exists.
 */
public class ExcelImportPanel extends AbstractSourcePanel {

  /**
   * The workbooks.
   */
  private static final SimpleFileFilter EXCEL_FILTER = new SimpleFileFilter(new String[] {"xls", "xlsx"}, "MS Excel files");

  /**
   * The URL field.
   */
  private FileChooserField urlField;

  /**
   * Tells why the URL is not valid.
   */
  private JLabel errorLabel;

  /**
   * <code>true</code> when the URL is valid.
   */
  private boolean urlValid;

  /**
   * Constructor.
   *
   * @param tab The name of the source tab.
   * @param helpId The help place id.
   * @param parent The wizard.
   */
  public ExcelImportPanel(String tab, String helpId, PackableDialog parent) {
    super(tab, helpId, messages.getString("Select_Excel_file_URL"), parent);
  }

  /**
   * @see AbstractSourcePanel#buildPanel()
   */
  @Override
  protected JPanel buildPanel() {
    JPanel toReturn = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    urlField = new FileChooserField(EXCEL_FILTER, null, false, "excel_import_urls") {
      @Override
      protected void editorTextChanged() {
        Object url = ExcelImportPanel.this.getURL();
        urlValid = url instanceof URL
            && (!"file".equals(((URL) url).getProtocol()) || URLUtil.getCanonicalFileFromFileUrl((URL) url).exists());
        errorLabel.setText(urlValid ? "" : chooserMessages.getString("The_input_file_does_not_exist_or_is_not_valid"));
        errorLabel.setIcon(urlValid ? null : Icons.getIcon("/images/ValidationError12.png"));
        stateListener.stateChanged(ExcelImportPanel.this.canProceed());
      }
    };
    urlField.setAdditionalAction(null);
    urlField.setBorder(null);
    gbc.insets = OptionMessagePanel.insetsBottomRight();
    toReturn.add(new JLabel("URL: "), gbc);
    gbc.gridx++;
    gbc.weightx = 1.0;
    gbc.insets = OptionMessagePanel.insetsBottom();
    toReturn.add(urlField, gbc);

    errorLabel = new JLabel();
    errorLabel.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getErrorColor()));
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    toReturn.add(errorLabel, gbc);
    gbc.gridy++;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.weighty = 1;
    toReturn.add(Box.createVerticalGlue(), gbc);
    return toReturn;
  }

  /**
   * @return <code>true</code> when the URL is valid.
   */
  @Override
  public boolean isValid() {
    return urlValid;
  }

  /**
   * @return the URL of the workbook, <code>null</code> when malformed.
   */
  @Override
  public Object getURL() {
    try {
      return urlField.getSelectedURL();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * Does nothing: the workbook can always be chosen.
   */
  @Override
  public void setSelectionEnabled(boolean enabled) {
  }

  /**
   * Does nothing: the page keeps the last workbook.
   */
  @Override
  public void reset() {
  }

  /**
   * @return the help page id.
   */
  @Override
  public String getHelpPageID() {
    return "import-excel";
  }
}
