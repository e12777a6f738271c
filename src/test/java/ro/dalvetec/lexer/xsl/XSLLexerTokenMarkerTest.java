package ro.dalvetec.lexer.xsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * XPath inside XSLT: the values of the attributes that hold expressions are lexed as XPath, the
 * other values stay XML.
 */
public class XSLLexerTokenMarkerTest {

  private static List<TokenInfo> second(LexerTokenMarker marker, String line) {
    marker.insertLines(0, 1);
    marker.markTokens(line, 0);
    LineInfoTokens tokens = marker.getSecondLevelLineTokens(0);
    List<TokenInfo> list = new ArrayList<TokenInfo>();
    for (int i = 0; i < tokens.getSize(); i++) {
      list.add(tokens.getTokenInfo(i, new TokenInfo()));
    }
    return list;
  }

  private static TokenInfo at(List<TokenInfo> tokens, String line, String text) {
    int offset = line.indexOf(text);
    for (TokenInfo t : tokens) {
      if (t.offsetInLine == offset && t.length == text.length()) {
        return t;
      }
    }
    throw new AssertionError("No token " + text + " in " + tokens);
  }

  /**
   * A select expression has XPath functions and variables; a name attribute has none.
   */
  @Test
  public void testSelectIsXPath() {
    String line = "<xsl:value-of select=\"count($items)\" name=\"count(x)\"/>";
    List<TokenInfo> tokens = second(new XSLLexerTokenMarker(), line);
    TokenInfo function = at(tokens, line, "count");
    assertEquals("XQUERY-XPATH", function.sTokenMarkerName);
    assertEquals(16, function.sId);
    assertEquals(3, function.id);
    TokenInfo variable = at(tokens, line, "$items");
    assertEquals(14, variable.sId);
    TokenInfo plain = at(tokens, line, "\"count(x)\"");
    assertNull(plain.sTokenMarkerName);
    assertEquals(-1, plain.sId);
  }

  /**
   * With nested highlight off, no value is lexed as XPath.
   */
  @Test
  public void testNestedDisabled() {
    LexerTokenMarker.disableNestedSyntaxHighlight(true);
    try {
      for (TokenInfo t : second(new XSLLexerTokenMarker(), "<xsl:if test=\"f(a)\"/>")) {
        assertNull(t.sTokenMarkerName);
      }
    } finally {
      LexerTokenMarker.disableNestedSyntaxHighlight(false);
    }
  }
}
