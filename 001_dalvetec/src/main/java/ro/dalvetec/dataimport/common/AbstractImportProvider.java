package ro.dalvetec.dataimport.common;

import java.awt.Cursor;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.dataimport.ImportSources;
import ro.dalvetec.dataimport.text.DelimiterProvider;
import ro.dalvetec.dataimport.text.TextImportConnector;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.dialog.PackableDialog;

/**
 * An import wizard: a source page, then a criteria page; on finish the source's records become
 * an XML document, opened in a new editor.
 */
public abstract class AbstractImportProvider extends PackableDialog {

  /**
   * Translated messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The source page.
   */
  private AbstractSourcePanel sourcePanel;

  /**
   * The criteria page.
   */
  private AbstractCriteriaPanel criteriaPanel;

  /**
   * The connector to the source, made when first needed.
   */
  private ImportConnector connector;

  /**
   * The XML made on finish, <code>null</code> before.
   */
  private String importedXML;

  /**
   * Constructor of a modal import wizard.
   */
  protected AbstractImportProvider() {
    super(true);
  }

  /**
   * @param importSources The source of the data.
   * @param importProviderProperties The provider properties.
   * @return the connector to the source.
   */
  protected abstract ImportConnector createConnector(ImportSources importSources, ImportProperties importProviderProperties);

  /**
   * @param helpPlaceID The help place id.
   * @return the criteria page.
   */
  protected abstract AbstractCriteriaPanel createCriteriaPanel(String helpPlaceID);

  /**
   * @param textPanelTitle The title of the source tab.
   * @param helpPlaceID The help place id.
   * @return the source page.
   */
  protected abstract AbstractSourcePanel createTextPanel(String textPanelTitle, String helpPlaceID);

  /**
   * Adds the source and criteria pages.
   */
  @Override
  protected void initDialog() {
    sourcePanel = createTextPanel(messages.getString("Source"), null);
    criteriaPanel = createCriteriaPanel(null);
    addPage(sourcePanel);
    addPage(criteriaPanel);
  }

  /**
   * @return the connector to the source page's data, made the first time; its delimiter comes
   * from the criteria page when that gives one.
   */
  public ImportConnector getConnector() {
    if (connector == null) {
      connector = createConnector(sourcePanel, criteriaPanel.getImportProperties());
      if (connector instanceof TextImportConnector && criteriaPanel instanceof DelimiterProvider) {
        ((TextImportConnector) connector).setDelimiterProvider((DelimiterProvider) criteriaPanel);
      }
    }
    return connector;
  }

  /**
   * Reads the data at an URL through the connector, with the wait cursor on the wizard.
   *
   * @param url The URL of the data.
   * @param snapshot <code>true</code> to read only the first records.
   * @return the records.
   * @throws IOException when the data cannot be read.
   */
  public Object loadData(URL url, boolean snapshot) throws IOException {
    Cursor cursor = getCursor();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      return getConnector().read(url, snapshot);
    } finally {
      setCursor(cursor);
    }
  }

  /**
   * Loads all the records and makes the XML document, with the element names the criteria page
   * holds now (the connector is made again with them).
   */
  @Override
  protected void applyChanges() {
    connector = null;
    ImportConnector source = getConnector();
    source.reload();
    List<String[]> records = source.getRecords();
    importedXML = records == null ? null : source.toXML(records);
  }

  /**
   * Runs the wizard and, when it finishes with a document, opens that XML as a new document in
   * the editor manager.
   *
   * @param editorManager The editor manager that opens the imported document.
   */
  public void showDialog(DitaMapEditorManager editorManager) {
    importedXML = null;
    showDialog((String) null);
    if (getResult() == OK && importedXML != null) {
      editorManager.newEditorWithContentType("xml", importedXML, null);
    }
  }
}
