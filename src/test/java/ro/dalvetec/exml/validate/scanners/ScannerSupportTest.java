package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The engines that the completeness check offers for the batch validation of a map.
 */
public class ScannerSupportTest {
  /** Holds the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The engine for a document at a location reports its well-formedness faults; there is none
   * for no location.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void scannerForADocumentReportsItsFaults() throws Exception {
    String text = "<map>\n<topicref>\n</map>";
    File file = new File(folder.getRoot(), "m.ditamap");
    Files.writeString(file.toPath(), text);
    URL url = file.toURI().toURL();

    List<DocumentPositionedInfo> problems = ScannerSupport.getScannerForUrl(url)
        .validate(url.toString(), new StringReader(text), 0, text.length()).getMessages();
    DocumentPositionedInfo last = problems.get(problems.size() - 1);
    assertEquals(String.valueOf(problems), DocumentPositionedInfo.SEVERITY_FATAL, last.getSeverity());
    assertEquals(3, last.getLine());
    assertNull(ScannerSupport.getScannerForUrl(null));
  }
}
