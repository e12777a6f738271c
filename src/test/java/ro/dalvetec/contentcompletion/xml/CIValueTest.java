package ro.dalvetec.contentcompletion.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import ro.dalvetec.contentcompletion.CIValueItem;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;

/**
 * Proposed values: built from the values found in a document, inserted text and caret.
 */
public class CIValueTest {

  /**
   * Variables are inserted after a "$"; no values give no proposals.
   */
  @Test
  public void testGetCIValues() {
    CIValue[] values = CIValue.getCIValues(Arrays.asList("a", "b"), 42, true, true);
    assertEquals(2, values.length);
    assertEquals("a", values[0].getValue());
    assertEquals("$a", values[0].getInsertString());
    assertEquals(42, values[0].getType());
    assertTrue(values[0].isListValue());
    assertNull(CIValue.getCIValues(Collections.emptyList(), 1));
    assertEquals("b", CIValue.getCIValuesAsList(Arrays.asList("b"), "doc").get(0).getInsertString());
  }

  /**
   * The annotation shown as plain text loses its markup.
   */
  @Test
  public void testPlainAnnotation() {
    CIValue v = new CIValue("x", "<b>Bold</b> &amp; more");
    assertEquals("Bold & more", v.getAnnotationAsPlainText());
  }

  /**
   * A function is inserted with its parentheses, the caret between them, after the prefix the
   * document binds to its namespace.
   */
  @Test
  public void testFunctionItem() {
    XmlCompletionItem f = new XmlCompletionItem("eval", new EditorCompletionItem(new String[] {"e"}, null, "eval"),
        "doc", 2, "urn:saxon");
    assertEquals("eval()", f.getInsertString());
    assertEquals(5, f.getAfterInsertCaretPosition());
    XmlCompletionItem prefixed = f.clone();
    prefixed.setPrefix("saxon");
    assertEquals("saxon:eval()", prefixed.getInsertString());
    assertEquals(11, prefixed.getAfterInsertCaretPosition());
    assertEquals("eval", prefixed.getItemName());
    assertEquals("eval()", f.getInsertString());
    CIValueItem item = new CIValueItem(prefixed, false, false);
    assertEquals("saxon:eval", item.getRenderString());
    assertEquals(11, item.getCaretPosition());
  }
}
