package ro.dalvetec.exml.workspace.internal.editor.page.author;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import org.junit.Test;

import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.model.AuthorDocumentModel;

/**
 * The selection members of the author page base read the selection model over the document:
 * the whole node selected, the text without markers, a range widened to whole nodes.
 */
public class AuthorEditorPageBaseTest {

  /**
   * On the document <code>&lt;root&gt;&lt;b&gt;two&lt;/b&gt;xy&lt;/root&gt;</code>, selecting
   * b whole gives b and its text; a selection from inside b to after it gives no node, its text,
   * and balances to b's start.
   */
  @Test
  public void testSelectionOverTheDocument() {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorDocumentImpl doc = new AuthorDocumentImpl(new ContentBuffer(), "file:/d.xml");
    controller.setDocument(doc);
    controller.insertElement(doc.getStartOffset() + 1, new ElementNode("root"));
    ElementNode b = new ElementNode("b");
    controller.insertElement(doc.getRootElement().getStartOffset() + 1, b);
    controller.insertText(b.getStartOffset() + 1, "two");
    controller.insertText(b.getEndOffset() + 1, "xy");

    AuthorDocumentModel model = mock(AuthorDocumentModel.class);
    when(model.getDocument()).thenReturn(doc);
    ModelState selection = new ModelState();
    AuthorEditorPageBase page = mock(AuthorEditorPageBase.class, withSettings()
        .useConstructor(selection, model, null, null, null, null).defaultAnswer(CALLS_REAL_METHODS));

    selection.setSelection(b.getStartOffset(), b.getEndOffset() + 1);
    assertSame(b, page.getFullySelectedNode());
    assertEquals("two", page.getSelectedText());

    int start = b.getStartOffset() + 2;
    selection.setSelection(start, b.getEndOffset() + 2);
    assertEquals(start, page.getSelectionStart());
    assertNull(page.getFullySelectedNode());
    assertEquals("wox", page.getSelectedText());
    assertArrayEquals(new int[] {b.getStartOffset(), b.getEndOffset() + 2},
        page.getBalancedSelection(page.getSelectionStart(), page.getSelectionEnd()));

    selection.moveTo(start);
    assertEquals("", page.getSelectedText());
    assertNull(page.getFullySelectedNode());
  }
}
