package ro.dalvetec.dataimport.common;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.dialog.PackableDialog;
import ro.dalvetec.ui.wizard.WizardPage;

/**
 * The last page of an import wizard: how the data becomes XML (the names of the root and record
 * elements), with a preview of the first records of the source.
 */
public abstract class AbstractCriteriaPanel extends WizardPage {

  /**
   * The key of the criteria page.
   */
  public static final String KEY = "criteria";

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractCriteriaPanel.class.getName());

  /**
   * Translated messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The connector to the source, <code>null</code> before {@link #setSource(ImportConnector)}.
   */
  protected ImportConnector connector;

  /**
   * The name of the root element.
   */
  private final JTextField rootName = new JTextField("root");

  /**
   * The name of the element of each record.
   */
  private final JTextField rowName = new JTextField("row");

  /**
   * The field of the root element's name, with its label.
   */
  protected final JComponent rootQueryField = labeled("Root_element", rootName);

  /**
   * The field of the record element's name, with its label.
   */
  protected final JComponent keyQueriesField = labeled("Row_element", rowName);

  /**
   * The first records of the source.
   */
  private final JTable table = new JTable();

  /**
   * The preview of the first records of the source.
   */
  protected final JComponent previewTable = new JScrollPane(table);

  /**
   * The title of the page.
   */
  private final String title;

  /**
   * The help place id.
   */
  protected final String helpId;

  /**
   * The wizard.
   */
  protected final PackableDialog parent;

  /**
   * Constructor.
   *
   * @param actionId The action id.
   * @param helpId The help place id.
   * @param title The title of the page.
   * @param parent The wizard.
   */
  protected AbstractCriteriaPanel(String actionId, String helpId, String title, PackableDialog parent) {
    super(KEY, null, AbstractSourcePanel.KEY);
    setName(actionId);
    this.title = title;
    this.helpId = helpId;
    this.parent = parent;
    previewTable.setBorder(BorderFactory.createTitledBorder(messages.getString("Preview")));
  }

  /**
   * @param key The message key of the label.
   * @param field The field.
   * @return the field with its label.
   */
  private static JComponent labeled(String key, JTextField field) {
    JPanel panel = new JPanel(new BorderLayout(5, 0));
    panel.add(new JLabel(messages.getString(key) + ":"), BorderLayout.WEST);
    panel.add(field, BorderLayout.CENTER);
    return panel;
  }

  /**
   * @return the content of the page.
   */
  protected abstract JPanel buildPanel();

  /**
   * @see WizardPage#createContentPanel()
   */
  @Override
  protected JPanel createContentPanel() {
    return buildPanel();
  }

  /**
   * @see WizardPage#getPageTitle()
   */
  @Override
  public String getPageTitle() {
    return title;
  }

  /**
   * @param source The connector to the source.
   */
  public void setSource(ImportConnector source) {
    this.connector = source;
  }

  /**
   * Called when the page is shown or hidden.
   *
   * @param shown <code>true</code> when shown.
   */
  public abstract void onPanelShown(boolean shown);

  /**
   * Takes the wizard's connector and tells the page it is shown.
   */
  @Override
  public void initializePage() {
    if (parent instanceof AbstractImportProvider) {
      setSource(((AbstractImportProvider) parent).getConnector());
    }
    onPanelShown(true);
  }

  /**
   * @return the names of the root and record elements the user chose.
   */
  public ImportProperties getImportProperties() {
    return new ImportProperties(rootName.getText().trim(), rowName.getText().trim());
  }

  /**
   * Shows the first records of the source in the preview.
   */
  protected void refreshPreview() {
    DefaultTableModel model = new DefaultTableModel();
    List<String[]> records = null;
    if (connector != null) {
      try {
        records = connector.loadRecords(true);
      } catch (IOException e) {
        logger.warn("Cannot preview " + connector.getURL() + ": " + e.getMessage(), e);
      }
    }
    if (records != null) {
      model.setColumnCount(records.stream().mapToInt(r -> r.length).max().orElse(0));
      for (String[] record : records) {
        model.addRow(record);
      }
    }
    table.setModel(model);
  }
}
