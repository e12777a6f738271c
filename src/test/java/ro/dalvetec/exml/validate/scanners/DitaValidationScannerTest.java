package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The validation engine "DITA Validation" over a topic.
 */
public class DitaValidationScannerTest {

  /** Holds the topics. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A topic that links to a topic that exists and to one that does not: the one problem is on the
   * link to the missing file.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testLinkToMissingTopic() throws Exception {
    Files.write(folder.newFile("t.dita").toPath(), ("<topic class=\"- topic/topic \" domains=\"(topic hi-d)\" id=\"t\">"
        + "<title class=\"- topic/title \">T</title></topic>").getBytes(StandardCharsets.UTF_8));
    File topic = folder.newFile("a.dita");
    String xml = "<topic class=\"- topic/topic \" domains=\"(topic hi-d)\" id=\"a\"><title class=\"- topic/title \">A</title>\n"
        + "<body class=\"- topic/body \"><p class=\"- topic/p \"><xref class=\"- topic/xref \" href=\"t.dita\"/></p>\n"
        + "<p class=\"- topic/p \"><xref class=\"- topic/xref \" href=\"missing.dita\"/></p></body></topic>";
    Files.write(topic.toPath(), xml.getBytes(StandardCharsets.UTF_8));

    List<DocumentPositionedInfo> problems = new DitaValidationScanner(null).validate(
        topic.toURI().toURL().toString(), new StringReader(xml), 0, 0).getMessages();
    assertEquals(String.valueOf(problems), 1, problems.size());
    assertEquals(3, problems.get(0).getLine());
    assertTrue(problems.get(0).getMessage(), problems.get(0).getMessage().contains("missing.dita"));
  }
}
