package ro.dalvetec.customscanners;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Turns the messages of an external validation engine into located problems.
 */
public class UrlMessageScannerTest {

  /**
   * A "file:line: message" line becomes an error at that line of the file resolved against the
   * validated document; a line with no line number stays a plain information message; nothing is
   * kept while suspended.
   */
  @Test
  public void locatesEngineMessages() throws Exception {
    UrlMessageScanner scanner = new UrlMessageScanner(new URL("file:/work/docs/main.xml"));
    scanner.reportMessage("parts/ch1.xml:12: element para: Validity error : No declaration");
    scanner.reportMessage("main.xml validates");
    scanner.suspend();
    scanner.reportMessage("main.xml:3: parser error");
    scanner.resume();

    List<DocumentPositionedInfo> messages = scanner.getMessages();
    assertEquals(2, messages.size());
    DocumentPositionedInfo error = messages.get(0);
    assertEquals(2, error.getSeverity());
    assertEquals(12, error.getLine());
    assertEquals("file:/work/docs/parts/ch1.xml", error.getSystemID());
    assertEquals(" element para: Validity error : No declaration", error.getMessage());
    assertEquals(0, messages.get(1).getSeverity());
    assertEquals("main.xml validates", messages.get(1).getMessage());
  }
}
