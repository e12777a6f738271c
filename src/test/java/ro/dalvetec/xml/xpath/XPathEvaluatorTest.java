package ro.dalvetec.xml.xpath;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * XPath over a document: nodes, values, namespaces and errors.
 */
public class XPathEvaluatorTest {

  private static final String XML = "<p xmlns:x='urn:x'><parser format='a' class='A'/><parser format='b'/>"
      + "<x:q>v</x:q></p>";

  /**
   * Node sets give the nodes; the prefixes given resolve.
   */
  @Test
  public void testNodes() throws Exception {
    XPathResult r = XPathEvaluator.evaluate("//parser[@format and @class]", null,
        new StreamSource(new StringReader(XML)), 2, false, null);
    assertEquals(1, r.getNodes().size());
    assertEquals("A", ((Element) r.getNodes().get(0)).getAttribute("class"));
    r = XPathEvaluator.evaluate("//y:q", new String[] {"y", "urn:x"},
        new StreamSource(new StringReader(XML)), 1, false, null);
    assertEquals("v", r.getNodes().get(0).getTextContent());
  }

  /**
   * Boolean and number results are values, not nodes.
   */
  @Test
  public void testValues() throws Exception {
    XPathResult r = XPathEvaluator.evaluate("count(//parser) = 2", null,
        new StreamSource(new StringReader(XML)), 4, false, null);
    assertEquals(Boolean.TRUE, r.getResults().get(0));
    assertEquals(0, r.getNodes().size());
    r = XPathEvaluator.evaluate("count(//parser)", null, new StreamSource(new StringReader(XML)), 3, false, null);
    assertEquals(2.0, (Double) r.getResults().get(0), 0);
  }

  /**
   * A malformed expression or document is an XPathException2.
   */
  @Test(expected = XPathException2.class)
  public void testBadExpression() throws Exception {
    XPathEvaluator.evaluate("//parser[", null, new StreamSource(new StringReader(XML)), 2, false, null);
  }

  /**
   * A document that is not well-formed is an XPathException2.
   */
  @Test(expected = XPathException2.class)
  public void testBadDocument() throws Exception {
    XPathEvaluator.evaluate("/", null, new StreamSource(new StringReader("<a>")), 2, false, null);
  }
}
