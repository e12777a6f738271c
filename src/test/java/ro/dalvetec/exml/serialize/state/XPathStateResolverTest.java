package ro.dalvetec.exml.serialize.state;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The format options' element paths decide how the pretty printer treats an element: preserve or
 * normalize its spaces, mixed content, line breaks.
 */
public class XPathStateResolverTest {

  /**
   * A "default" path wins over a "preserve" path; the paths match the element itself, absolute
   * ones only from the root; the break rules of all matching paths add up.
   */
  @Test
  public void resolvesElementStates() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
        new StringReader("<doc><pre><code/></pre><p><pre/></p></doc>")));
    Element pre = (Element) doc.getDocumentElement().getFirstChild();
    Element code = (Element) pre.getFirstChild();
    Element p = (Element) pre.getNextSibling();
    Element innerPre = (Element) p.getFirstChild();
    XPathStateResolver resolver = new XPathStateResolver(new String[] {"/doc/pre"},
        new String[] {"//pre/code"}, new String[] {"p"},
        new BreakLineElement[] {new BreakLineElement("p", BreakLineElement.BREAK_BEFORE),
          new BreakLineElement("//doc/p", BreakLineElement.BREAK_AFTER)});

    assertEquals(SpaceMode.SPACE_PRESERVE, resolver.getSpaceState(pre));
    assertEquals(SpaceMode.SPACE_DEFAULT, resolver.getSpaceState(code));
    assertEquals(SpaceMode.SPACE_UNKNOWN, resolver.getSpaceState(innerPre));
    assertEquals(ContentType.CONTENT_TYPE_MIXED, resolver.getContentType(p));
    assertEquals(ContentType.CONTENT_TYPE_UNKNOWN, resolver.getContentType(pre));
    assertEquals(BreakLineElement.BREAK_BEFORE | BreakLineElement.BREAK_AFTER,
        resolver.getBreakPolicy(p));
    assertEquals(BreakLineElement.NO_BREAK, resolver.getBreakPolicy(pre));
  }
}
