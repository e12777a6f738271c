package ro.dalvetec.imports.database.ui;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.dataimport.ImportSources;
import ro.dalvetec.dataimport.common.AbstractCriteriaPanel;
import ro.dalvetec.dataimport.common.AbstractImportProvider;
import ro.dalvetec.dataimport.common.AbstractSourcePanel;
import ro.dalvetec.dataimport.common.RecordsCriteriaPanel;
import ro.dalvetec.dataimport.database.DatabaseImportConnector;
import ro.dalvetec.dataimport.database.DatabaseSources;

/**
 * The database import wizard: a stored connection and an SQL query, then the element names; the
 * rows the query gives become an XML document opened in a new editor.
 */
public class DatabaseImportDialog extends AbstractImportProvider {

  /**
   * The instance.
   */
  private static DatabaseImportDialog instance;

  /**
   * Private constructor: the wizard is shared.
   */
  private DatabaseImportDialog() {
    super();
  }

  /**
   * @return the wizard, made the first time.
   */
  public static DatabaseImportDialog getInstance() {
    if (instance == null) {
      instance = new DatabaseImportDialog();
    }
    return instance;
  }

  /**
   * @see AbstractImportProvider#createConnector(ImportSources, ImportProperties)
   */
  @Override
  protected ImportConnector createConnector(ImportSources importSources, ImportProperties importProviderProperties) {
    return new DatabaseImportConnector((DatabaseSources) importSources, importProviderProperties);
  }

  /**
   * @see AbstractImportProvider#createCriteriaPanel(String)
   */
  @Override
  protected AbstractCriteriaPanel createCriteriaPanel(String helpPlaceID) {
    return new RecordsCriteriaPanel(helpPlaceID, "import-database", this);
  }

  /**
   * @see AbstractImportProvider#createTextPanel(String, String)
   */
  @Override
  protected AbstractSourcePanel createTextPanel(String textPanelTitle, String helpPlaceID) {
    return new DatabaseImportPanel(textPanelTitle, helpPlaceID, this);
  }
}
