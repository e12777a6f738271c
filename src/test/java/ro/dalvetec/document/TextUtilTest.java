package ro.dalvetec.document;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexerTokenMarker;
import ro.dalvetec.xml.WhitespaceNormalizer;

/**
 * Replacing inside the tokens of a text, line by line.
 */
public class TextUtilTest {

  /**
   * The lines of the text stay lines: only the matches in the tokens change.
   */
  @Test
  public void replaceAllKeepsTheLines() {
    String result = TextUtil.replaceAll("a  b\nc  d", "\\s+", " ",
        new XQueryXPathLexerTokenMarker(), (byte) 0);
    assertEquals("a b\nc d", result);
  }

  /**
   * A watched expression spread over lines becomes one line, its words one space apart.
   */
  @Test
  public void normalizedWhitespaceJoinsTheLinesWithOneSpace() {
    assertEquals("for $x in //a return $x",
        WhitespaceNormalizer.normalizeWhitespace("for $x in //a\r\n  return\n$x"));
  }
}
