package ro.dalvetec.exml.editor.xslt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;
import ro.dalvetec.lexer.xsl.XSLLexerTokenMarker;

/**
 * Finding the XSLT component at the caret.
 */
public class XsltFinderRegistryTest {

  /**
   * The stylesheet.
   */
  private static final String XSL = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"2.0\">\n"
      + "  <xsl:variable name=\"v\" select=\"1\"/>\n"
      + "  <xsl:template name=\"t\">\n"
      + "    <xsl:call-template name=\"other\"/>\n"
      + "    <xsl:value-of select=\"$v + 1\"/>\n"
      + "  </xsl:template>\n"
      + "</xsl:stylesheet>";

  /**
   * The call-template at the caret is a template reference; the template's name a declaration.
   *
   * @throws Exception When the document cannot be scanned.
   */
  @Test
  public void testFindTemplate() throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    doc.insertString(0, XSL, null);
    XsltFinderRegistry finder = new XsltFinderRegistry();

    ComponentMatcher call = finder.findComponent(doc, null, XSL.indexOf("other") + 2, "file:/a.xsl",
        ScanMode.USED_FROM_REFERENCES);
    assertEquals("other", call.getName());
    assertEquals("Template", call.getType());
    assertFalse(((TemplateInfo) call).isIdentified());
    ComponentMatcher decl = finder.findComponent(doc, null, XSL.indexOf("\"t\"") + 1, "file:/a.xsl",
        ScanMode.USED_FROM_REFERENCES);
    assertEquals("t", decl.getName());
    assertTrue(((TemplateInfo) decl).isIdentified());
  }

  /**
   * A variable used in an XPath expression of the stylesheet is found by its name.
   *
   * @throws Exception When the document cannot be scanned.
   */
  @Test
  public void testFindVariable() throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new XSLLexerTokenMarker(), false, true);
    doc.insertString(0, XSL, null);
    XsltFinderRegistry finder = new XsltFinderRegistry();

    ComponentMatcher variable = finder.findComponent(doc, null, XSL.indexOf("$v") + 1, "file:/a.xsl",
        ScanMode.USED_FROM_REFERENCES);
    assertEquals("v", variable.getName());
    assertEquals("Variable/Parameter", variable.getType());
  }
}
