package ro.dalvetec.exml.editor.kb.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.FormatException;
import ro.dalvetec.exml.options.Options;

/**
 * Format and Indent of an XQuery document.
 */
public class XQueryFormatterTest {

  /**
   * Each open bracket and element constructor indents by the indent option; a line that closes
   * several lines up with the line that opened them.
   *
   * @throws FormatException When the query cannot be formatted.
   */
  @Test
  public void testFormat() throws FormatException {
    Options.getInstance().setIntegerProperty("editor.indent.size.v9.2", 2);
    String result = new XQueryFormatter().format(new StringReader(
        "let $a := (\n1,\n<b>{\n2\n}</b>\n)\nreturn $a"));
    String[] lines = result.split("\n");
    assertEquals("let $a := (\n  1,\n  <b>{\n      2\n  }</b>\n)\nreturn $a", result);
  }

  /**
   * An unclosed bracket fails with the line where it was opened.
   */
  @Test
  public void testFormatUnbalanced() {
    try {
      new XQueryFormatter().format(new StringReader("let $a := 1\nreturn ($a,\n 2"));
      fail("Unbalanced query formatted");
    } catch (FormatException e) {
      assertEquals(e.getMessage(), 2, e.getLine());
    }
  }

  /**
   * An XPath attribute of an XSLT instruction is indented below the attribute; other attributes
   * are left alone.
   */
  @Test
  public void testFormatAttributeValue() {
    XQueryFormatter formatter = new XQueryFormatter();
    FormattingContext owner = new FormattingContext() {};
    String value = "if ($a) then (\n1,\n2) else ()";
    assertEquals("\n    if ($a) then (\n      1,\n      2) else ()",
        formatter.formatAttributeValue("xsl:sequence", value, "select", owner, 2, "    ", true, false));
    assertNull(formatter.formatAttributeValue("xsl:variable", value, "name", owner, 2, "    ", true, false));
    assertNull(formatter.formatAttributeValue("xsl:variable", value, "value", owner, 2, "    ", true, false));
  }
}
