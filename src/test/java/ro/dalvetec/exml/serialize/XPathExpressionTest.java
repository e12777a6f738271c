package ro.dalvetec.exml.serialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.xml.XmlUtil;

/**
 * The paths of the options are split into steps at the '/' between steps only, and a predicate
 * may test what an attribute contains.
 */
public class XPathExpressionTest {

  /**
   * The DITA elements that the spell checker skips by default are matched by their class
   * attribute, whose values hold a '/': each path is one step with its condition.
   */
  @Test
  public void ditaIgnoredElementsMatchByClass() throws Exception {
    String[] paths = SpellCheckOptions.getListWithDitaIgnoredElements();
    XPathExpression[] expressions = new XPathExpression[paths.length];
    for (int i = 0; i < paths.length; i++) {
      expressions[i] = new XPathExpression(paths[i]);
      assertEquals("*", expressions[i].steps[0].name.getLocalPart());
      assertNotNull(expressions[i].steps[0].condition);
    }
    assertEquals(2, expressions[paths.length - 1].steps.length);

    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
        new StringReader("<p class='- topic/p '><codeph class='+ topic/ph pr-d/codeph '/>"
            + "<ph class='- topic/ph '/></p>")));
    Element codeph = (Element) doc.getElementsByTagName("codeph").item(0);
    Element ph = (Element) doc.getElementsByTagName("ph").item(0);
    assertTrue(XmlUtil.isCoveredByXPathExpr(codeph, expressions, true));
    assertFalse(XmlUtil.isCoveredByXPathExpr(ph, expressions, true));
  }

  /**
   * A "//" inside a quoted value neither splits the step nor makes the path a descendant one;
   * outside it does, except at the start.
   */
  @Test
  public void slashesInsideValuesStayInTheStep() {
    XPathExpression link = new XPathExpression("a[@href='http://x/y']");
    assertEquals(1, link.steps.length);
    assertFalse(link.descendant);
    assertNotNull(link.steps[0].condition);
    assertTrue(new XPathExpression("/a//b").descendant);
    assertFalse(new XPathExpression("//b").descendant);
  }

  /**
   * A negated contains() test parses and matches the elements whose attribute lacks the text.
   */
  @Test
  public void negatedContainsMatchesOtherValues() throws Exception {
    XPathExpression[] expressions = {new XPathExpression("*[not(contains(@class, ' topic/ph '))]")};
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
        new StringReader("<p class='- topic/p '><ph class='- topic/ph '/></p>")));
    Element p = (Element) doc.getElementsByTagName("p").item(0);
    Element ph = (Element) doc.getElementsByTagName("ph").item(0);
    assertTrue(XmlUtil.isCoveredByXPathExpr(p, expressions, true));
    assertFalse(XmlUtil.isCoveredByXPathExpr(ph, expressions, true));
  }
}
