/*
 * Provides one shared text-import provider that fills the generic AbstractImportProvider framework
 * with text-specific parts. The connector it builds hands every load back to this provider's
 * loadData, and the criteria and source panels it builds both receive this provider as their
 * parent dialog.
 */
package ro.dalvetec.imports;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.dataimport.ImportSources;
import ro.dalvetec.dataimport.common.AbstractCriteriaPanel;
import ro.dalvetec.dataimport.common.AbstractImportProvider;
import ro.dalvetec.dataimport.common.AbstractSourcePanel;
import ro.dalvetec.dataimport.text.TextImportConnector;

/**
 * CSV import data.
 *
 */
public class ImportProvider extends AbstractImportProvider {

  /**
   * The instance
   */
  private static ImportProvider instance;

  /**
   * Constructor
   */
  private ImportProvider() {
    super();
  }

  /**
   * @return the instance
   */
  public static ImportProvider getInstance() {
    // The first call creates the instance and every later call returns that same object, so the
    // private constructor runs at most once per lazy initialisation.
    if (instance == null) {
      instance = new ImportProvider();
    }
    return instance;
  }

  /**
   * @see AbstractImportProvider#createConnector(ImportSources, ImportProperties)
   */
  @Override
  protected ImportConnector createConnector(ImportSources importSources, ImportProperties importProviderProperties) {
    // An anonymous TextImportConnector is used only to override load, so reading a URL goes
    // through the provider's loadData with the same URL and snapshot flag.
    return new TextImportConnector(importSources, importProviderProperties) {

      @Override
      public Object load(URL url, boolean _snapshot) throws IOException {
        return ImportProvider.this.loadData(url, _snapshot);
      }
    };
  }
  
  /**
   * @see AbstractImportProvider#createCriteriaPanel(java.lang.String)
   */
  @Override
  protected AbstractCriteriaPanel createCriteriaPanel(String helpPlaceID) {
    return new ImportCriteriaPanel(helpPlaceID, null, this);
  }
  
  /**
   * @see AbstractImportProvider#createTextPanel(java.lang.String, java.lang.String)
   */
  @Override
  protected AbstractSourcePanel createTextPanel(String textPanelTitle, String helpPlaceID) {
    // The given title becomes the tab name of the text source panel.
    return new TextImportPanel(textPanelTitle, helpPlaceID, this);
  }

}
