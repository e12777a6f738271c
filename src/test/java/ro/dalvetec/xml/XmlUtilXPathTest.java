package ro.dalvetec.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.serialize.XPathExpression;

/**
 * The simple paths of the format options match elements by name and attribute conditions.
 */
public class XmlUtilXPathTest {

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
