package ro.dalvetec.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.serialize.XPathExpression;

/**
 * The text before the root element, the stylesheet version, and the simple paths of the options
 * that elements are matched with.
 */
public class XmlUtilTest {

  private static final String DOC = "<?xml version='1.0'?>\n<!-- c -->\n<!DOCTYPE a [<!ENTITY e 'x'>]>\n"
      + "<xsl:stylesheet version=\"3.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>";

  /**
   * The prolog holds the declaration, comment and DOCTYPE; the reader gives the whole text again.
   */
  @Test
  public void testProlog() throws Exception {
    XmlUtil.PrologExtraction p = XmlUtil.extractTextBeforeRoot(new StringReader(DOC), false);
    assertEquals(DOC.substring(0, DOC.indexOf("<xsl:")), p.textBeforeRoot);
    assertEquals(DOC.substring(0, 5), new BufferedReader(p.reader).readLine().substring(0, 5));
    XmlUtil.PrologExtraction noDoctype = XmlUtil.extractTextBeforeRoot(new StringReader(DOC), true, true);
    assertEquals("<?xml version='1.0'?>\n<!-- c -->", noDoctype.textBeforeRoot);
    assertEquals(null, XmlUtil.extractTextBeforeRoot(
        new StringReader("<?xml version='1.0'?><!-- c -->"), false).textBeforeRoot);
  }

  /**
   * The version attribute of the root element.
   */
  @Test
  public void testStylesheetVersion() throws Exception {
    assertEquals("3.0", XmlUtil.getStylesheetVersion(new StringReader(DOC)));
    assertEquals(null, XmlUtil.getStylesheetVersion(new StringReader("<a/>")));
    assertEquals(null, XmlUtil.getStylesheetVersion(new StringReader("<!-- no root -->")));
    assertEquals("a b c", XmlUtil.stripWhitespaces(" a b\n c ", null));
  }

  /**
   * Paths of the options: relative, absolute and descendant paths and "*" match elements by
   * name; without mustCover an ancestor's match covers the element.
   */
  @Test
  public void testCoveredByPaths() throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(
        new InputSource(new StringReader("<a><b><c/></b><c/></a>")));
    Element a = doc.getDocumentElement();
    Element b = (Element) a.getFirstChild();
    Element innerC = (Element) b.getFirstChild();
    Element outerC = (Element) a.getLastChild();

    XPathExpression[] c = {new XPathExpression("c")};
    assertTrue(XmlUtil.isCoveredByXPathExpr(innerC, c, true));
    assertTrue(XmlUtil.isCoveredByXPathExpr(outerC, c, true));
    XPathExpression[] rootC = {new XPathExpression("/a/c")};
    assertFalse(XmlUtil.isCoveredByXPathExpr(innerC, rootC, true));
    assertTrue(XmlUtil.isCoveredByXPathExpr(outerC, rootC, true));
    XPathExpression[] deepC = {new XPathExpression("/a//c")};
    assertTrue(XmlUtil.isCoveredByXPathExpr(innerC, deepC, true));
    XPathExpression[] anyUnderB = {new XPathExpression("b/*")};
    assertTrue(XmlUtil.isCoveredByXPathExpr(innerC, anyUnderB, true));
    assertFalse(XmlUtil.isCoveredByXPathExpr(outerC, anyUnderB, true));
    XPathExpression[] bOnly = {new XPathExpression("b")};
    assertFalse(XmlUtil.isCoveredByXPathExpr(innerC, bOnly, true));
    assertTrue(XmlUtil.isCoveredByXPathExpr(innerC, bOnly, false));
    assertFalse(XmlUtil.isCoveredByXPathExpr(outerC, bOnly, false));
  }

  /**
   * "p[@class='code']" covers only the p whose class is code; conditions combine with and/or/not.
   */
  @Test
  public void attributeConditions() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
        new StringReader("<r><p class='code'/><p class='text'/><p class='code' hidden='1'/></r>")));
    Element code = (Element) doc.getElementsByTagName("p").item(0);
    Element text = (Element) doc.getElementsByTagName("p").item(1);
    Element hidden = (Element) doc.getElementsByTagName("p").item(2);
    XPathExpression[] byClass = {new XPathExpression("p[@class='code']")};
    assertTrue(XmlUtil.isCoveredByXPathExpr(code, byClass, true));
    assertFalse(XmlUtil.isCoveredByXPathExpr(text, byClass, true));
    XPathExpression[] shown = {new XPathExpression("//p[@class=\"code\" and not(@hidden)]")};
    assertTrue(XmlUtil.isCoveredByXPathExpr(code, shown, true));
    assertFalse(XmlUtil.isCoveredByXPathExpr(hidden, shown, true));
  }
}
