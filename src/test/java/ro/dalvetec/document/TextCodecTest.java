package ro.dalvetec.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * Decoding the selection in place.
 */
public class TextCodecTest {

  /** Chooses an encoding without a dialog, or cancels. */
  private static class FixedChooser extends EncodingChooser {
    private final String encoding;

    FixedChooser(String encoding) {
      this.encoding = encoding;
    }

    @Override
    public int showEncodingDialog(String message) {
      selectedEncoding = encoding;
      return encoding != null ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
    }
  }

  private static PlainDocument doc(String text) throws Exception {
    PlainDocument doc = new PlainDocument();
    doc.insertString(0, text, null);
    return doc;
  }

  /**
   * Base64 and hexadecimal data become the text they encode, in the chosen encoding; invalid data
   * and a cancelled choice leave the text alone.
   */
  @Test
  public void testDecodeSelection() throws Exception {
    PlainDocument doc = doc("x w6k= y");
    assertTrue(TextCodec.decodeSelection(TextCodec.BASE64, doc, 6, 2, 6, new FixedChooser("UTF-8")));
    assertEquals("x \u00e9 y", doc.getText(0, doc.getLength()));

    doc = doc("[c3 a9]");
    assertTrue(TextCodec.decodeSelection(TextCodec.HEX, doc, 6, 1, 6, new FixedChooser("UTF-8")));
    assertEquals("[\u00e9]", doc.getText(0, doc.getLength()));

    doc = doc("[c3a]");
    assertFalse(TextCodec.decodeSelection(TextCodec.HEX, doc, 4, 1, 4, new FixedChooser("UTF-8")));
    assertEquals("[c3a]", doc.getText(0, doc.getLength()));

    doc = doc("w6k=");
    assertFalse(TextCodec.decodeSelection(TextCodec.BASE64, doc, 4, 0, 4, new FixedChooser(null)));
    assertEquals("w6k=", doc.getText(0, doc.getLength()));
  }

  /**
   * The code before the caret, with its prefix, or the selected code becomes the character.
   */
  @Test
  public void testHexToChars() throws Exception {
    PlainDocument doc = doc("a U+00E9 b");
    assertTrue(TextCodec.convertHexToChars(doc, 8, 8, 8));
    assertEquals("a \u00e9 b", doc.getText(0, doc.getLength()));

    doc = doc("1F600 z");
    assertTrue(TextCodec.convertHexToChars(doc, 7, 0, 5));
    assertEquals("\ud83d\ude00 z", doc.getText(0, doc.getLength()));

    doc = doc("xyz");
    assertFalse(TextCodec.convertHexToChars(doc, 3, 3, 3));
  }
}
