package ro.dalvetec.exml.editor.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.lexer.md.MDLexerTokenMarker;

/**
 * A list inserted on a list item line nests under that item.
 */
public class MarkdownEditingTest {

  /**
   * The new items take the item's indent plus two spaces and go after its line.
   */
  @Test
  public void bulletListMergesIntoTheList() throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new MDLexerTokenMarker(), false, true);
    doc.insertString(0, "- one", null);
    MarkdownEditing.insertBulletList(5, 5, doc);
    assertEquals("- one\n  - Item\n  - Item\n  - Item", doc.getText(0, doc.getLength()));
  }
}
