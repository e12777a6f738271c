package ro.dalvetec.lexer.ant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.syntaxhighlight.marker.Token;

/**
 * Ant property references in an attribute value: "${", the property name, "}".
 */
public class AntPropertyLexerTokenMarkerTest {

  /**
   * The name token follows a delimiter token, as the property link detector expects.
   */
  @Test
  public void testPropertyReference() {
    AntPropertyLexerTokenMarker marker = new AntPropertyLexerTokenMarker();
    String value = "${basedir}/lib";
    Token t = marker.markTokens(value, 0);
    assertEquals(4, t.id);
    assertEquals(2, t.length);
    assertEquals(3, t.next.id);
    assertEquals("basedir", value.substring(t.next.offsetInLine, t.next.offsetInLine + t.next.length));
    assertEquals(4, t.next.next.id);
    assertEquals(0, t.next.next.next.id);
    assertEquals(127, t.next.next.next.next.id);
  }
}
