package ro.dalvetec.exml.editor.xmleditor.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.exml.editor.xmleditor.selection.SelectionUtils.Selection;

/**
 * Selections computed from the caret position.
 */
public class SelectionUtilsTest {

  /**
   * In a document without tokens, the quoted value around the caret is found: from after the
   * opening quote to the closing one.
   */
  @Test
  public void quotedValueWithoutTokens() throws Exception {
    SyntaxDocument doc = new SyntaxDocument(null, true);
    String text = "<a b=\"value\"/>";
    doc.insertString(0, text, null);
    Selection s = SelectionUtils.getQuotedValueSelection(doc, text.indexOf("lu"), false);
    assertNotNull(s);
    assertEquals(text.indexOf("value"), s.start);
    assertEquals(text.indexOf("\"/>"), s.end);
  }
}
