package ro.dalvetec.ecss.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.strictediting.StrictEditingHandler;

/**
 * The edits the schema aware handler asks of the web editor's component: taking an element's
 * tags away (its content stays, the caret goes to its place), deleting part of a word, telling
 * that two same-named siblings meet at an offset.
 */
public class EditorComponentEditsTest {
  /**
   * Delete Tags on "b" keeps its text in place as one undoable edit; Ctrl+Delete in "def"
   * deletes what follows the caret; two "b" siblings can be joined where they meet.
   */
  @Test
  public void componentEditsForTheStrictHandler() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r>a<b>bc</b> def<i>x</i><i>y</i></r>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    AbstractEditorComponent component = new AbstractEditorComponent();
    component.documentController = controller;
    component.caretModel = mock(AuthorSelectionAndCaretModel.class);
    ContainerNode root = (ContainerNode) doc.getRootElement();
    AuthorNode b = root.getContentNodes().get(0);
    int bStart = b.getStartOffset();

    StrictEditingHandler handler = new StrictEditingHandler(component, mock(EditorContext.class));
    assertTrue(handler.handleDeleteElementTags(b, mock(AuthorAccess.class)));
    assertEquals("abc defxy", root.getTextContent());
    assertEquals(2, root.getContentNodes().size());
    verify(component.caretModel).moveTo(bStart);

    AuthorNode firstI = root.getContentNodes().get(0);
    assertTrue(component.isBetweenMatchingElements(firstI.getEndOffset() + 1, true));
    assertFalse(component.isBetweenMatchingElements(firstI.getStartOffset(), true));

    int e = root.getStartOffset() + 1 + "abc d".length();
    assertTrue(component.deleteWord(e, true));
    assertEquals("abc dxy", root.getTextContent());

    controller.getUndoManager().undo();
    controller.getUndoManager().undo();
    assertEquals("abc defxy", root.getTextContent());
    assertEquals("b", root.getContentNodes().get(0).getName());
  }
}
