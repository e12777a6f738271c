package ro.dalvetec.exml.editor.db.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.xml.CaretInfo;

/**
 * The link of a Markdown document at the caret, resolved against the document.
 */
public class ReferenceLocatorTest {

  /**
   * The caret in the URL of a link gives that URL next to the document; elsewhere there is none.
   */
  @Test
  public void testLinkAtCaret() throws Exception {
    String text = "# Title\n\nSee [the guide](guide/start.md) first.\n";
    SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/markdown"), true);
    doc.insertString(0, text, null);
    URL base = new URL("file:/docs/readme.md");

    CaretInfo info = ReferenceLocator.findReferenceAt(text.indexOf("start"), base, doc);
    assertEquals("guide/start.md", info.getText());
    assertEquals(text.indexOf("guide/"), info.getStart());
    assertEquals(new URL("file:/docs/guide/start.md"), info.getUrl());
    assertNull(ReferenceLocator.findReferenceAt(text.indexOf("first"), base, doc));
  }
}
