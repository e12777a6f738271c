package ro.dalvetec.exml.editor.xslt.components.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The XSLT editor finds the names of XPath expressions and the expressions of attribute value
 * templates.
 */
public class XPathNamesTest {

  /**
   * Names are found outside the string literals, with their offsets; axes are not part of them.
   */
  @Test
  public void testNames() {
    List<String> found = new ArrayList<>();
    XPathNames.forEachName("child::xsl:item[@a = 'no name'] | $var + 1.5", (name, offset) -> found.add(name + "@" + offset));
    assertEquals("[child@0, xsl:item@7, a@17, var@35]", found.toString());
  }

  /**
   * The caret is in an expression after an open brace; doubled braces are text.
   */
  @Test
  public void testAttributeValueTemplates() {
    assertEquals(10, XPathNames.getXPathExpressionStart("abc {{x} {"));
    assertEquals(-1, XPathNames.getXPathExpressionStart("a{b}c{{"));
    assertEquals(2, XPathNames.getXPathExpressionStart("a{'}'"));
    assertTrue(XPathNames.isInXPathExpression("{concat("));
    assertFalse(XPathNames.isInXPathExpression("plain"));
  }

  /**
   * The last argument of the call the text ends in starts after its last separator.
   */
  @Test
  public void testLastArgument() {
    assertEquals(12, XPathNames.indexOfLastArgumentSeparator("concat('a,', b"));
    assertEquals(7, XPathNames.indexOfLastArgumentSeparator("f(g(x), y"));
    assertEquals(-1, XPathNames.indexOfLastArgumentSeparator("f(x)"));
  }
}
