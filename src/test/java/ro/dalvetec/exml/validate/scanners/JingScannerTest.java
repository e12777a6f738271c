package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Validating an XML document against a RELAX NG schema.
 */
public class JingScannerTest {
  /** Holds the schema. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An element the schema does not allow is reported at its line; a valid document passes; a
   * schema that cannot be read is reported on every validation.
   */
  @Test
  public void validatesAgainstRelaxNG() throws Exception {
    File rng = folder.newFile("s.rng");
    Files.writeString(rng.toPath(),
        "<element name=\"doc\" xmlns=\"http://relaxng.org/ns/structure/1.0\">"
        + "<zeroOrMore><element name=\"p\"><text/></element></zeroOrMore></element>");
    JingScanner scanner = new JingScanner(rng.toURI().toString(), false);
    String doc = "file:/tmp/d.xml";

    List<DocumentPositionedInfo> ok =
        scanner.validate(doc, new StringReader("<doc><p>a</p></doc>"), 0, 0).getMessages();
    assertTrue(String.valueOf(ok), ok == null || ok.isEmpty());

    List<DocumentPositionedInfo> bad = scanner.validate(doc,
        new StringReader("<doc>\n<p>a</p>\n<q/>\n</doc>"), 0, 0).getMessages();
    assertEquals(String.valueOf(bad), 1, bad.size());
    assertEquals(3, bad.get(0).getLine());

    JingScanner missing = new JingScanner(new File(folder.getRoot(), "none.rng").toURI().toString(), false);
    assertFalse(missing.validate(doc, new StringReader("<doc/>"), 0, 0).getMessages().isEmpty());
  }
}
