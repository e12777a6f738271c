package ro.dalvetec.exml.workspace.references;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;
import java.util.Optional;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.exml.workspace.api.references.Reference;

/**
 * The references of a document's nodes: an element's xml:base.
 */
public class XmlBaseReferenceExtractorTest {

  /**
   * The xml:base of an element is a reference, resolved against the base of the element; an
   * element without one gives none.
   */
  @Test
  public void xmlBaseIsReference() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<root><part xml:base=\"parts/a.xml\"/></root>"), "file:/d/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    ContainerNode root = (ContainerNode) doc.getRootElement();
    ContainerNode part = (ContainerNode) root.getContentNodes().get(0);
    XmlBaseReferenceExtractor extractor = new XmlBaseReferenceExtractor();
    assertEquals(Optional.of(new Reference(Reference.Type.REFERENCE, "file:/d/parts/a.xml")),
        extractor.extract(part));
    assertFalse(extractor.extract(root).isPresent());
  }
}
