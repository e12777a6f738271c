package ro.dalvetec.contentcompletion.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * Typing '<' in comments and CDATA sections starts no completion.
 */
public class SpecialContextUtilTest {

  /**
   * Inside comments and CDATA sections, not before, after or between them; an unclosed comment
   * runs to the end of the document.
   */
  @Test
  public void testCommentsAndCData() throws Exception {
    PlainDocument doc = new PlainDocument();
    String text = "<a><!-- c --><b/><![CDATA[ x ]]><!-->";
    doc.insertString(0, text, null);
    assertFalse(SpecialContextUtil.isSpecialContext(doc, 3));
    assertTrue(SpecialContextUtil.isSpecialContext(doc, text.indexOf(" c ")));
    assertFalse(SpecialContextUtil.isSpecialContext(doc, text.indexOf("<b/>")));
    assertTrue(SpecialContextUtil.isSpecialContext(doc, text.indexOf(" x ")));
    assertFalse(SpecialContextUtil.isSpecialContext(doc, text.indexOf("]]>") + 3));
    // "<!-->" does not close the comment it opens.
    assertTrue(SpecialContextUtil.isSpecialContext(doc, text.length()));
  }
}
