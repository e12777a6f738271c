package ro.dalvetec.imports.excel.ui;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.dataimport.ImportSources;
import ro.dalvetec.dataimport.common.AbstractCriteriaPanel;
import ro.dalvetec.dataimport.common.AbstractImportProvider;
import ro.dalvetec.dataimport.common.AbstractSourcePanel;
import ro.dalvetec.dataimport.common.RecordsCriteriaPanel;
import ro.dalvetec.dataimport.excel.ExcelImportConnector;

/**
 * The MS Excel import wizard: the workbook, then the element names; the rows of its first sheet
 * become an XML document opened in a new editor.
 */
public class ExcelImportDialog extends AbstractImportProvider {

  /**
   * The instance.
   */
  private static ExcelImportDialog instance;

  /**
   * Private constructor: the wizard is shared.
   */
  private ExcelImportDialog() {
    super();
  }

  /**
   * @return the wizard, made the first time.
   */
  public static ExcelImportDialog getInstance() {
    if (instance == null) {
      instance = new ExcelImportDialog();
    }
    return instance;
  }

  /**
   * @see AbstractImportProvider#createConnector(ImportSources, ImportProperties)
   */
  @Override
  protected ImportConnector createConnector(ImportSources importSources, ImportProperties importProviderProperties) {
    return new ExcelImportConnector(importSources, importProviderProperties);
  }

  /**
   * @see AbstractImportProvider#createCriteriaPanel(String)
   */
  @Override
  protected AbstractCriteriaPanel createCriteriaPanel(String helpPlaceID) {
    return new RecordsCriteriaPanel(helpPlaceID, "import-excel", this);
  }

  /**
   * @see AbstractImportProvider#createTextPanel(String, String)
   */
  @Override
  protected AbstractSourcePanel createTextPanel(String textPanelTitle, String helpPlaceID) {
    return new ExcelImportPanel(textPanelTitle, helpPlaceID, this);
  }
}
