package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.xml.sax.LocatorHandler;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;

/**
 * The detection of the CSS stylesheets a document associates with itself.
 */
public class StyleSheetDetectorTest {

  /**
   * Only the CSS <code>xml-stylesheet</code> instructions before the root count; the parsing stops
   * at the root element.
   */
  @Test
  public void testCssInstructionsBeforeRoot() throws Exception {
    String doc = "<?xml-stylesheet type=\"text/css\" href=\"a.css\" title=\"A\"?>"
        + "<?xml-stylesheet type=\"text/xsl\" href=\"b.xsl\"?>"
        + "<?xml-stylesheet href=\"c.css\" alternate=\"yes\" title=\"C\"?>"
        + "<root><?xml-stylesheet type=\"text/css\" href=\"late.css\"?></root>";
    StyleSheetDetector detector = new StyleSheetDetector(null);
    XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    reader.setContentHandler(detector);
    boolean stopped = false;
    try {
      reader.parse(new InputSource(new StringReader(doc)));
    } catch (LocatorHandler.FirstOpeningTagDetectedException e) {
      stopped = true;
    }
    assertTrue(stopped);
    List<CSSDescriptorPO> css = detector.getAssociatedStyleSheets();
    assertEquals(2, css.size());
    assertEquals("a.css", css.get(0).getHref());
    assertEquals("A", css.get(0).getTitle());
    assertEquals("c.css", css.get(1).getHref());
    assertTrue(css.get(1).isAlternate());
  }
}
