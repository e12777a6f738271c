package ro.dalvetec.exml.editor.wsdl.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the project's "WSDL SOAP analyser" action does before the analyser shows: read the WSDL in
 * its declared encoding, accept only WSDL 1.1 documents, and parse them with their namespaces.
 */
public class WsdlValidationUtilTest {

  /** Where the documents are written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A WSDL declared in ISO-8859-1 is read as such, is accepted, and its parsed root is WSDL's.
   */
  @Test
  public void wsdlIsReadCheckedAndParsed() throws Exception {
    File wsdl = folder.newFile("caf\u00e9.wsdl");
    Files.write(wsdl.toPath(), ("<?xml version='1.0' encoding='ISO-8859-1'?>"
        + "<w:definitions xmlns:w='http://schemas.xmlsoap.org/wsdl/' name='caf\u00e9'/>")
        .getBytes(StandardCharsets.ISO_8859_1));
    String systemId = wsdl.toURI().toString();

    String content = WsdlValidationUtil.loadWsdl(wsdl.toURI().toURL(), null);
    assertTrue(content, content.contains("name='caf\u00e9'"));
    assertTrue(WsdlValidationUtil.isValidWsdl(systemId, content, null));
    WsdlDocument doc = new WsdlDocument();
    doc.parse(systemId, new StringReader(content));
    assertEquals("definitions", doc.getDocument().getDocumentElement().getLocalName());
    assertEquals(systemId, doc.getSystemId());
  }

  /**
   * A schema, or content that is not well-formed, is refused.
   */
  @Test
  public void otherDocumentsAreRefused() {
    // With a display the refusal is a modal message that waits for the user.
    assumeTrue(GraphicsEnvironment.isHeadless());
    assertFalse(WsdlValidationUtil.isValidWsdl("file:/a.xsd",
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'/>", null));
    assertFalse(WsdlValidationUtil.isValidWsdl("file:/a.wsdl", "<definitions", null));
  }
}
