package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The well-formedness check of the files validator.
 */
public class XmlScannerTest {

  /**
   * A reader over a text.
   */
  private static class TextReader extends NonCloseableReader {
    private final String text;
    private StringReader reader;

    TextReader(String text) {
      this.text = text;
      this.reader = new StringReader(text);
    }

    @Override
    public void rewind() {
      reader = new StringReader(text);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
      return reader.read(cbuf, off, len);
    }
  }

  /**
   * A well-formed document has no problems; a tag left open is one fatal problem where the parser
   * stopped.
   */
  @Test
  public void reportsWhereTheDocumentIsNotWellFormed() {
    XmlScanner scanner = new XmlScanner();
    assertNull(scanner.scan("file:/docs/ok.xml", new TextReader("<a><b/></a>"), 0, 0));

    List<DocumentPositionedInfo> problems =
        scanner.scan("file:/docs/bad.xml", new TextReader("<a>\n  <b>\n</a>"), 0, 0);
    assertEquals(1, problems.size());
    DocumentPositionedInfo problem = problems.get(0);
    assertEquals(DocumentPositionedInfo.SEVERITY_FATAL, problem.getSeverity());
    assertEquals("file:/docs/bad.xml", problem.getSystemID());
    assertEquals(3, problem.getLine());
  }
}
