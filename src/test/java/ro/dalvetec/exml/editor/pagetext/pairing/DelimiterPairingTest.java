package ro.dalvetec.exml.editor.pagetext.pairing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

/**
 * Toggling a line prefix, as Toggle comment does.
 */
public class DelimiterPairingTest {

  /**
   * A selection of a whole line, ending at the start of the next one, prefixes that line only and
   * still ends at the start of the next line.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testToggleLinePrefixOfWholeLine() throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    doc.insertString(0, "a\nb\n", null);
    DelimiterPairing.SelectionResult result = DelimiterPairing.toggleLinePrefix(doc, 0, 2, "//");
    assertEquals("//a\nb\n", doc.getText(0, doc.getLength()));
    assertEquals(0, result.start);
    assertEquals(4, result.end);
  }
}
