package ro.dalvetec.dataimport.excel;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.dataimport.ImportProperties;

/**
 * File > Import > MS Excel file: the rows of the workbook's first sheet become the records, the
 * first one naming the elements, and formulas give their computed value.
 */
public class ExcelImportConnectorTest {

  /** Holds the workbook. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A sheet with a header, a number, a formula and an empty cell becomes XML.
   */
  @Test
  public void importsTheFirstSheet() throws Exception {
    File file = tmp.newFile("prices.xlsx");
    try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
      Sheet sheet = workbook.createSheet("Prices");
      Row header = sheet.createRow(0);
      header.createCell(0).setCellValue("Name");
      header.createCell(1).setCellValue("Unit price");
      Row tea = sheet.createRow(1);
      tea.createCell(0).setCellValue("Tea");
      tea.createCell(1).setCellValue(2.5);
      Row cake = sheet.createRow(2);
      cake.createCell(1).setCellFormula("B2*2");
      workbook.createSheet("Other").createRow(0).createCell(0).setCellValue("ignored");
      workbook.write(out);
    }
    ExcelImportConnector connector = new ExcelImportConnector(() -> {
      try {
        return file.toURI().toURL();
      } catch (java.net.MalformedURLException e) {
        throw new IllegalStateException(e);
      }
    }, new ImportProperties("prices", "item"));

    connector.reload();
    List<String[]> records = connector.getRecords();

    assertEquals(3, records.size());
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<prices>"
        + "\n  <item>\n    <Name>Tea</Name>\n    <Unit_price>2.5</Unit_price>\n  </item>"
        + "\n  <item>\n    <Name></Name>\n    <Unit_price>5</Unit_price>\n  </item>"
        + "\n</prices>\n", connector.toXML(records));
  }
}
