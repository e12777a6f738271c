package ro.dalvetec.lexer.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Syntax highlight of XML: the tokens of a line, the state carried to the next line and the line
 * cache of the marker.
 */
public class XMLLexerTokenMarkerTest {

  private static String kinds(Token t, String line) {
    StringBuilder sb = new StringBuilder();
    while (t.id != 127) {
      sb.append(t.id).append(':').append(line, t.offsetInLine, t.offsetInLine + t.length).append(' ');
      t = t.next;
    }
    return sb.toString().trim();
  }

  /**
   * A start tag with an attribute, text, an entity and an end tag, in the kinds the XML editor's
   * painter and completion read (6 tag, 7 attribute name with its white space and '=', 3 double
   * quoted value, 5 entity).
   */
  @Test
  public void testMarkLine() {
    XMLLexerTokenMarker marker = new XMLLexerTokenMarker();
    String line = "<a href=\"x\">t&amp;</a>";
    marker.insertLines(0, 1);
    Token t = marker.markTokens(line, 0);
    assertEquals("6:< 17:a 7: href= 3:\"x\" 6:> 0:t 5:&amp; 6:</ 17:a 6:>", kinds(t, line));
    assertEquals("XML", marker.getName());
    LineInfoTokens tokens = marker.getFirstLevelLineTokens(0);
    TokenInfo first = tokens.getTokenInfo(0, new TokenInfo());
    assertEquals(0, first.offsetInLine);
    assertEquals(6, first.id);
    TokenInfo last = tokens.getTokenInfo(tokens.getSize() - 1, new TokenInfo());
    assertEquals(line.length(), last.offsetInLine + last.length);
  }

  /**
   * A comment that spans lines: the second line starts inside it, and the marker asks for the
   * next line while the state at a line end changes.
   */
  @Test
  public void testCommentAcrossLines() {
    XMLLexerTokenMarker marker = new XMLLexerTokenMarker();
    marker.insertLines(0, 3);
    marker.markTokens("<!-- one", 0);
    assertTrue(marker.isNextLineRequested());
    Token t = marker.markTokens("two --><b/>", 1);
    assertEquals("1:two --> 6:< 17:b 6:/>", kinds(t, "two --><b/>"));
    t = marker.markTokens("", 2);
    assertEquals(127, t.id);
    assertFalse(marker.isNextLineRequested());
  }

  /**
   * Lines inserted and deleted keep the tokens of the others.
   */
  @Test
  public void testInsertDeleteLines() {
    XMLLexerTokenMarker marker = new XMLLexerTokenMarker();
    marker.insertLines(0, 2);
    marker.markTokens("<a>", 0);
    marker.markTokens("<b>", 1);
    marker.insertLines(1, 1);
    assertEquals(3, marker.getLineCount());
    assertEquals(0, marker.getFirstLevelLineTokens(1).getSize());
    // The start tag, as the outline reads it, and the line end.
    assertEquals(2, marker.getFirstLevelLineTokens(2).getSize());
    marker.deleteLines(0, 2);
    assertEquals(1, marker.getLineCount());
    assertEquals(2, marker.getFirstLevelLineTokens(0).getSize());
  }
}
