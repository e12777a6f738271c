package ro.dalvetec.exml.editor.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.lexer.md.MDLexerTokenMarker;

/**
 * The Markdown editing actions on the text of a Markdown document.
 */
public class MarkdownEditingTest {

  /**
   * @param text A text.
   * @return A document holding it.
   */
  private static TokenMarkedDocument document(String text) throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new MDLexerTokenMarker(), false, true);
    doc.insertString(0, text, null);
    return doc;
  }

  /**
   * A heading starts its own line and the caret goes after its marker; the selected lines become
   * list items.
   */
  @Test
  public void headingAndList() throws Exception {
    TokenMarkedDocument doc = document("intro");
    assertEquals(9, MarkdownEditing.insertHeading(5, doc, 2));
    assertEquals("intro\n## ", doc.getText(0, doc.getLength()));

    doc = document("one\n1. two\nthree\n");
    assertEquals(-1, MarkdownEditing.insertBulletList(0, 15, doc));
    assertEquals("- one\n- 1. two\n- three\n", doc.getText(0, doc.getLength()));
  }

  /**
   * A list inserted on a list item line nests under that item: the new items take the item's
   * indent plus two spaces and go after its line.
   */
  @Test
  public void bulletListMergesIntoTheList() throws Exception {
    TokenMarkedDocument doc = document("- one");
    MarkdownEditing.insertBulletList(5, 5, doc);
    assertEquals("- one\n  - Item\n  - Item\n  - Item", doc.getText(0, doc.getLength()));
  }

  /**
   * A task list inserted on an empty line puts the caret at the start of the first placeholder.
   */
  @Test
  public void taskListCaretOnPlaceholder() throws Exception {
    TokenMarkedDocument doc = document("");
    assertEquals(7, MarkdownEditing.insertTaskList(0, 0, doc));
    assertEquals("\n- [ ] Task", doc.getText(0, 11));
  }
}
