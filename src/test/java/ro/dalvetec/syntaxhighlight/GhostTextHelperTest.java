package ro.dalvetec.syntaxhighlight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A ghost text suggestion takes the indentation of the document it is shown in.
 */
public class GhostTextHelperTest {

  /**
   * The tabs that open the suggestion's lines become the document's indent; the text after the
   * indentation and a partial indent stay as they are.
   */
  @Test
  public void suggestionIndentFollowsTheDocument() {
    assertEquals("if (a) {\n  b();\n    c();\n}",
        GhostTextHelper.replaceIndent("if (a) {\n\tb();\n\t\tc();\n}", "\t", "  "));
    assertEquals("\tx = 1;\n   y\tz",
        GhostTextHelper.replaceIndent("    x = 1;\n   y\tz", "    ", "\t"));
  }

  /**
   * A suggestion that ends with a newline keeps exactly that one newline.
   */
  @Test
  public void trailingNewlineIsKeptOnce() {
    assertEquals("a\n", GhostTextHelper.replaceIndent("a\n", "\t", "  "));
  }
}
