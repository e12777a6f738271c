package ro.dalvetec.exml.validate.scanners.json;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.json.JsonToXml;

import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.scanners.sch.SchematronScanner;

/**
 * The json schematron scanner.
 */
public class JsonSchematronScanner implements ErrorScanner {
  /** The schematron scanner. */
  private SchematronScanner schematronScanner;

  /**
   * Constructor.
   * @param schematronScanner The schematron scanner.
   */
  public JsonSchematronScanner(SchematronScanner schematronScanner) {
    this.schematronScanner = schematronScanner;
  }

  /**
   * Converts the JSON document to its XML form and gives that to the Schematron scanner; a JSON
   * that cannot be read is one fatal problem.
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    String xml;
    try {
      xml = JsonToXml.readJsonAsXml(reader, true, true, false, false).toString();
    } catch (IOException e) {
      ValidationResult result = new ValidationResult();
      List<DocumentPositionedInfo> problems = new ArrayList<>();
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), url));
      result.setMessages(problems);
      return result;
    }
    return schematronScanner.validate(url, new StringReader(xml), 0, xml.length());
  }

  @Override
  public boolean isIgnorable() {
    return false;
  }
}
