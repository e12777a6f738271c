package ro.dalvetec.lexer.xqueryxpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ro.dalvetec.exml.serialize.XPathExpression;

/**
 * The XPath tokens of a path step with attribute conditions, as the serializer's condition
 * parser reads them.
 */
public class XQueryXPathLexerTokenMarkerTest {

  /**
   * Brackets, parentheses, attribute names, literals and operators split so that the conditions
   * of a step are parsed, with the operator priorities.
   */
  @Test
  public void stepConditions() {
    XPathExpression path = new XPathExpression("a/b[@x='1' or @y and not(@z)]");
    assertEquals(2, path.steps.length);
    assertNull(path.steps[0].condition);
    assertEquals("b", path.steps[1].name.getLocalPart());
    assertEquals("[OR [AND not(@z),@y],@x=\"1\"]", path.steps[1].condition.toString());
  }
}
