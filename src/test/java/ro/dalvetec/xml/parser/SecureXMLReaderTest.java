package ro.dalvetec.xml.parser;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

/**
 * Secure parsing stops a document whose entities expand without bound.
 */
public class SecureXMLReaderTest {

  /** Holds the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Forced secure parsing refuses nested entities that expand past the limit.
   */
  @Test
  public void refusesEntityExpansionBomb() throws Exception {
    StringBuilder dtd = new StringBuilder("<!DOCTYPE r [<!ENTITY e0 'lol'>");
    for (int i = 1; i < 8; i++) {
      dtd.append("<!ENTITY e").append(i).append(" '");
      for (int j = 0; j < 10; j++) {
        dtd.append("&e").append(i - 1).append(';');
      }
      dtd.append("'>");
    }
    File bomb = folder.newFile("bomb.xml");
    Files.write(bomb.toPath(), (dtd + "]><r>&e7;</r>").getBytes(StandardCharsets.UTF_8));
    try {
      SecureXMLReader.parse(ParserCreator.newXRNoValid(), bomb.toURI().toString(), true);
      fail("The expansion was not limited");
    } catch (SAXParseException e) {
      // Refused: the document itself is well formed.
      assertTrue(e.getLineNumber() > 0);
    }
  }
}
