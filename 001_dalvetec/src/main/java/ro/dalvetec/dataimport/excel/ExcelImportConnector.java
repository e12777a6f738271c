package ro.dalvetec.dataimport.excel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.dataimport.ImportSources;

/**
 * Connects an import to an MS Excel workbook (.xls or .xlsx): each row of its first sheet is a
 * record, each cell a field, as the spreadsheet shows it (formulas give their value).
 */
public class ExcelImportConnector extends ImportConnector {

  /**
   * The records read for a preview.
   */
  private static final int SNAPSHOT_RECORDS = 10;

  /**
   * Constructor.
   *
   * @param importSources The source of the workbook.
   * @param properties The provider properties.
   */
  public ExcelImportConnector(ImportSources importSources, ImportProperties properties) {
    super(importSources, properties);
  }

  /**
   * @see ImportConnector#read(URL, boolean)
   */
  @Override
  public Object read(URL url, boolean snapshot) throws IOException {
    int max = snapshot ? SNAPSHOT_RECORDS : Integer.MAX_VALUE;
    List<String[]> records = new ArrayList<>();
    try (InputStream in = url.openStream(); Workbook workbook = WorkbookFactory.create(in)) {
      if (workbook.getNumberOfSheets() == 0) {
        return records;
      }
      Sheet sheet = workbook.getSheetAt(0);
      DataFormatter formatter = new DataFormatter();
      FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
      for (Row row : sheet) {
        if (records.size() >= max) {
          break;
        }
        String[] fields = new String[Math.max(row.getLastCellNum(), 0)];
        for (int i = 0; i < fields.length; i++) {
          Cell cell = row.getCell(i);
          fields[i] = cell == null ? "" : formatter.formatCellValue(cell, evaluator);
        }
        records.add(fields);
      }
    }
    return records;
  }
}
