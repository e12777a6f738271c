package ro.dalvetec.exml.editor.csseditor.prettyprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.junit.Test;

/**
 * The CSS pretty printer writes its tokens through an output handler that counts the new lines
 * and collapses the spaces of the comments.
 */
public class CSSOutputHandlerTest {

  /**
   * Inside a comment, a run of single whitespace characters is written as one space.
   */
  @Test
  public void testCommentSpacesCollapsed() throws Exception {
    StringWriter out = new StringWriter();
    CSSOutputHandler handler = new CSSOutputHandler(out, "");
    handler.write(new Token(CSSPrettyPrinterConstants.COMMENT_START, "/*"));
    handler.write(" ");
    handler.write("\n");
    handler.write("a");
    handler.write(" ");
    handler.write(" ");
    handler.write(new Token(CSSPrettyPrinterConstants.COMMENT_END, "*/"));
    handler.write(" ");
    handler.write(" ");
    assertEquals("/* a */  ", out.toString());
  }

  /**
   * The new lines written since the last text are counted; fake writes count without writing.
   */
  @Test
  public void testNewLineCount() throws Exception {
    StringWriter out = new StringWriter();
    CSSOutputHandler handler = new CSSOutputHandler(out, null);
    handler.write("a {");
    handler.write("\n");
    handler.write("  ");
    handler.fakeWrite(new Token(CSSPrettyPrinterConstants.S, "\n"));
    assertEquals(2, handler.getNewLineBeforeCount());
    assertTrue(handler.isLastNewLine());
    handler.write("}");
    assertEquals(0, handler.getNewLineBeforeCount());
    assertFalse(handler.isLastNewLine());
    assertEquals(3, handler.getNonWhitespaceCharCount());
    assertEquals("a {\n  }", out.toString());
  }
}
