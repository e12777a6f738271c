package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.ValidationResult;

/**
 * A document whose DOCTYPE holds only an internal subset is validated against that subset, as the
 * XML editor validates it.
 */
public class InternalDtdValidationTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @param text A document.
   * @return The problems the XML editor's scanner finds in it.
   */
  private List<DocumentPositionedInfo> validate(String text) throws Exception {
    File file = folder.newFile();
    Files.writeString(file.toPath(), text);
    String url = file.toURI().toURL().toString();
    ErrorScanner scanner = ErrorScannerFactory.createErrorScanner("text/xml",
        new NonCloseableStringReader(text), file.toURI().toURL());
    ValidationResult result = scanner.validate(url, new NonCloseableStringReader(text), 0, -1);
    return result != null && result.getMessages() != null ? result.getMessages() : new ArrayList<>();
  }

  /**
   * A valid document, with or without an XML declaration, has no problems.
   */
  @Test
  public void validAgainstItsInternalSubset() throws Exception {
    assertEquals(new ArrayList<>(), validate("<!DOCTYPE note [<!ELEMENT note (#PCDATA)>]><note>hi</note>"));
    assertEquals(new ArrayList<>(), validate("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE note [\n  <!ELEMENT note (#PCDATA)>\n]>\n<note>hi</note>"));
  }

  /**
   * An element the subset does not declare is an error at its line.
   */
  @Test
  public void undeclaredElementReportedAtItsLine() throws Exception {
    List<DocumentPositionedInfo> problems = validate("<!DOCTYPE note [\n<!ELEMENT note (#PCDATA)>\n]>\n"
        + "<note>\n<b>hi</b></note>");
    assertTrue(problems.toString(), !problems.isEmpty());
    for (DocumentPositionedInfo problem : problems) {
      assertEquals(problem.getMessage(), DocumentPositionedInfo.SEVERITY_ERROR, problem.getSeverity());
    }
    assertTrue(problems.stream().anyMatch(p -> p.getLine() == 5 && p.getMessage().contains("\"b\"")));
  }
}
