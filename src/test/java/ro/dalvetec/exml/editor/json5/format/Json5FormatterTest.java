package ro.dalvetec.exml.editor.json5.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.lexer.json.JSON5LexerTokenMarker;

/**
 * Formatting a JSON5 document (the JSON5 page's pretty print).
 */
public class Json5FormatterTest {

  /**
   * A comment keeps its place among the members it stands between.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFormatWithComment() throws Exception {
    String text = "{a: 1, // one\n b: 2}";
    TokenMarkedDocument doc = new TokenMarkedDocument(new JSON5LexerTokenMarker(), false, true) {
      @Override
      public String computeTabString() {
        return "  ";
      }
    };
    doc.insertString(0, text, null);
    assertEquals("{\n  a : 1, // one\n  b : 2\n}", Json5Formatter.format(new StringReader(text), doc));
  }

  /**
   * A comment after a nested object's closing bracket stays after that bracket.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFormatWithCommentAfterNestedObject() throws Exception {
    String text = "{a: {b: 1}, // one\n c: 2}";
    TokenMarkedDocument doc = new TokenMarkedDocument(new JSON5LexerTokenMarker(), false, true) {
      @Override
      public String computeTabString() {
        return "  ";
      }
    };
    doc.insertString(0, text, null);
    assertEquals("{\n  a : {\n    b : 1\n  }, // one\n  c : 2\n}", Json5Formatter.format(new StringReader(text), doc));
  }

  /**
   * Unquoted keys, single quotes and trailing commas are read, the output is indented by the
   * document's tab string, and an error is reported with its line.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFormat() throws Exception {
    String text = "{a: 1,\n b: ['x',],}";
    TokenMarkedDocument doc = new TokenMarkedDocument(new JSON5LexerTokenMarker(), false, true) {
      @Override
      public String computeTabString() {
        return "  ";
      }
    };
    doc.insertString(0, text, null);
    String out = Json5Formatter.format(new StringReader(text), doc);
    assertEquals("{\n  a : 1,\n  b : [\n    \"x\"\n  ]\n}", out);
    try {
      Json5Formatter.format(new StringReader("{a: 1,\n b: }"), doc);
      fail();
    } catch (PrettyPrintException2 e) {
      assertEquals(2, e.getLine());
    }
  }
}
