package ro.dalvetec.ecss.dom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.xml.sax.SAXException;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * XML pasted over a node is parsed into the fragment that replaces it; XML that is not
 * well-formed is refused.
 */
public class FragmentParserTest {

  /**
   * The pasted elements and text become the fragment's nodes and content.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testParse() throws Exception {
    AuthorDocumentFragment fragment = FragmentParser.parse("<b>bold</b> tail", null);
    assertEquals(1, fragment.getContentNodes().size());
    AuthorElement b = (AuthorElement) fragment.getContentNodes().get(0);
    assertEquals("b", b.getName());
    assertEquals("bold", b.getTextContent());
  }

  /**
   * A snippet that is not well-formed is refused.
   *
   * @throws Exception If it fails.
   */
  @Test(expected = SAXException.class)
  public void testNotWellFormed() throws Exception {
    FragmentParser.parse("<b>open", null);
  }
}
