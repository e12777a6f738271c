package ro.dalvetec.lexer.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Markdown highlight: a heading, and a fenced block whose language hands its lines to that
 * language's lexer until the closing fence.
 */
public class MDLexerTokenMarkerTest {

  private static TokenInfo first(MDLexerTokenMarker marker, int line) {
    LineInfoTokens tokens = marker.getSecondLevelLineTokens(line);
    return tokens.getTokenInfo(0, new TokenInfo());
  }

  @Test
  public void fencedBlockUsesItsLanguage() {
    MDLexerTokenMarker marker = new MDLexerTokenMarker();
    String[] lines = {"# Title", "```js", "var x = 1;", "```", "var y;"};
    marker.insertLines(0, lines.length);
    for (int i = 0; i < lines.length; i++) {
      marker.markTokens(lines[i], i);
    }
    assertEquals(1, first(marker, 0).id);
    TokenInfo code = first(marker, 2);
    assertEquals("JavaScript", code.sTokenMarkerName);
    assertEquals(MDLexer.CODE_JS, code.id);
    assertEquals("var".length(), code.length);
    assertNull(first(marker, 4).sTokenMarkerName);
  }
}
