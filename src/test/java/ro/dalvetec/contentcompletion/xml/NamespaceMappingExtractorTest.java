package ro.dalvetec.contentcompletion.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * The prefixes in scope at an element being edited (the attribute editor names attributes with
 * them).
 */
public class NamespaceMappingExtractorTest {

  /** An element sees its ancestors' declarations, the innermost one of a prefix winning. */
  @Test
  public void testInheritedAndRedeclaredPrefixes() throws Exception {
    String text = "<a xmlns:p='urn:p' xmlns='urn:a'>\n<p:b xmlns='urn:d'>\n<c/></p:b></a>";
    SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/xml"), true);
    doc.insertString(0, text, null);
    ITokenItem c = doc.getLiveTreeModel().getItemAtLine(2);
    assertEquals("c", c.getName());
    ProxyNamespaceMapping mapping = NamespaceMappingExtractor.extract(doc, c);
    assertEquals("urn:p", mapping.getNamespaceForPrefix("p"));
    assertEquals("urn:d", mapping.getNamespaceForPrefix(""));
  }
}
