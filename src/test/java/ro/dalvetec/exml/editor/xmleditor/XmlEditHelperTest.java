package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.document.EditableSyntaxDocument;

/**
 * The editing commands on the text of an XML document.
 */
public class XmlEditHelperTest {

  /**
   * Splitting an element right after its start tag closes it there and opens it again with the
   * same attributes, a double quote of a single-quoted value kept inside the value.
   */
  @Test
  public void closeElementReopensItWithItsAttributes() throws Exception {
    String text = "<r><a t='say \"hi\"'>text</a></r>";
    EditableSyntaxDocument document = new EditableSyntaxDocument(true);
    document.insertString(0, text, null);
    XmlEditHelper.closeElement(document, text.indexOf("text"));
    assertEquals("<r><a t='say \"hi\"'></a><a t=\"say &quot;hi&quot;\">text</a></r>",
        document.getText(0, document.getLength()));
  }
}
