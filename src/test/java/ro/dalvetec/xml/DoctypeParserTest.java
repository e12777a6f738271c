package ro.dalvetec.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The document type declaration of a header: read for schema cache keys and located for schema
 * association.
 */
public class DoctypeParserTest {

  /**
   * The internal subset is dropped, a relative system ID is told apart from an absolute one, and
   * a header without declaration gives nothing.
   */
  @Test
  public void testParse() {
    DoctypeParser.Result r = DoctypeParser.parse(
        "<?xml version=\"1.0\"?>\n<!DOCTYPE topic PUBLIC \"-//X//DTD T//EN\" \"topic.dtd\" [<!ENTITY a \"b\">]>\n<topic/>",
        "file:///fake.xml");
    assertTrue(r.isValid());
    assertTrue(r.isRelative());
    assertEquals("<!DOCTYPE topic PUBLIC \"-//X//DTD T//EN\" \"topic.dtd\">", r.getDoctype());
    assertFalse(DoctypeParser.parse("<!DOCTYPE a SYSTEM 'http://x/a.dtd'>", null).isRelative());
    assertNull(DoctypeParser.parse("<a/>", null));
  }

  /**
   * The declaration is found after the XML declaration, across lines and past a '&gt;' in its
   * internal subset.
   */
  @Test
  public void testLocateDeclaration() {
    String text = "<?xml version=\"1.0\"?>\r\n<!-- <!DOCTYPE no> -->\n<!DOCTYPE a [\n<!ENTITY e \"x>y\">\n]>\n";
    assertArrayEquals(new int[] {3, 1, 5, 3}, XmlLocator.locateRootElement(text, null, new int[] {1, 22}));
    assertNull(XmlLocator.locateRootElement("<?xml version=\"1.0\"?>", null, null));
  }
}
