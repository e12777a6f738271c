package ro.dalvetec.xml.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The secure builders take the application's own features and read absolute file entities as empty.
 */
public class SecureDocumentBuildersTest {

  /**
   * A namespace aware builder (as the SOAP fault parser asks for) parses; with external resources
   * allowed, an entity naming an absolute file URL is read as empty.
   */
  @Test
  public void buildsWithTheProductFeatures() throws Exception {
    Document doc = SecureDocumentBuilders.createDocumentBuilder(SecureDocumentBuilders.ParserFeature.NAMESPACE_AWARE)
        .parse(new ByteArrayInputStream("<f:Fault xmlns:f='urn:f'>x</f:Fault>".getBytes(StandardCharsets.UTF_8)));
    assertEquals("Fault", doc.getDocumentElement().getLocalName());

    File secret = File.createTempFile("secret", ".txt");
    try {
      Files.writeString(secret.toPath(), "secret");
      String xml = "<!DOCTYPE r [<!ENTITY e SYSTEM '" + secret.toURI() + "'>]><r>&e;</r>";
      Document read = SecureDocumentBuilders.createConfiguredDocumentBuilder(SecureDocumentBuilders.ALLOW_EXTERNAL_RESOURCES)
          .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
      assertEquals("", read.getDocumentElement().getTextContent());
    } finally {
      secret.delete();
    }
  }
}
