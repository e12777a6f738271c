package ro.dalvetec.ecss.component;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.ContentInterval;

/**
 * The page of an author document selects the word at the caret (the editor access's selectWord).
 */
public class PageControllerTest {
  /** The caret inside a word selects that word. */
  @Test
  public void testSelectWordAtCaret() throws Exception {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(EcssDomLoader.buildDocument(new StringReader("<root><p>one two</p></root>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false));
    AbstractEditorComponent page = new AbstractEditorComponent();
    page.documentController = controller;
    ModelState selection = new ModelState();
    int p = controller.getDocument().getRootElement().getStartOffset() + 2;
    selection.moveTo(p + 5);
    ((PageController) page).selectWord(selection);
    ContentInterval word = selection.getSelectionInterval();
    assertEquals("two", controller.getText(word.getStartOffset(), word.getEndOffset()));
  }
}
