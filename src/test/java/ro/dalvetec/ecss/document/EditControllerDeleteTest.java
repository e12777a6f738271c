package ro.dalvetec.ecss.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.component.editor.AuthorEditorComponent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.edit.DeleteTarget;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.SelectionInterpretationMode;

/**
 * The deletes the schema aware editing asks of the controller: a delete reaching a node's marker
 * targets that node; an interval delete, tracked or not, leaves the caret where the user
 * deleted toward; moved content is removed for good even while changes are tracked.
 */
public class EditControllerDeleteTest {
  /** The caret offsets the controller asked for. */
  private final List<Integer> carets = new ArrayList<>();

  /**
   * @return A controller of the document, whose caret moves are recorded.
   */
  private AuthorDocumentControllerImpl controllerOf(AuthorDocumentImpl doc) {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    controller.setEditor(new CaretListener2() {
      @Override
      public void caretReposition(int offset, boolean makeFirstVisible) {
        carets.add(offset);
      }

      @Override
      public void makeSelection(int[] interval, boolean makeFirstVisible) {
      }

      @Override
      public boolean editInPlace(AuthorEditorComponent editorComponent) {
        return false;
      }

      @Override
      public void setScrollCaretToVisible(boolean scrollVisible) {
      }

      @Override
      public void makeSelection(List<int[]> selectionIntervals, int caretPosition,
          SelectionInterpretationMode selectionInterpretation) {
      }
    });
    return controller;
  }

  /**
   * The marker offsets of an element target it, from its start or its end; text targets nothing.
   */
  @Test
  public void deleteTargetIsTheNodeOfTheMarker() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<r>a<b>x</b></r>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    EditController controller = controllerOf(doc);
    AuthorNode b = ((AuthorElement) doc.getRootElement()).getContentNodes().get(0);

    DeleteTarget start = controller.getDeleteTarget(b.getStartOffset());
    assertSame(b, start.getNode());
    assertTrue(start.isAtStart());
    assertFalse(controller.getDeleteTarget(b.getEndOffset()).isAtStart());
    assertNull(controller.getDeleteTarget(b.getStartOffset() + 1));
  }

  /**
   * Untracked, the characters go and the caret stays at the start; tracked, they stay marked and
   * a forward delete moves the caret past them. Moved content goes even while tracked.
   */
  @Test
  public void intervalDeletesMoveTheCaret() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p>one two</p>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = controllerOf(doc);
    AuthorNode p = doc.getRootElement();
    int start = p.getStartOffset() + 1;

    assertTrue(controller.deleteInterval(start, start, false));
    assertEquals("ne two", p.getTextContent());
    assertEquals(Integer.valueOf(start), carets.get(carets.size() - 1));

    controller.setTrackingChanges(true);
    assertTrue(controller.deleteInterval(start, start + 1, false));
    assertEquals("ne two", p.getTextContent());
    assertEquals(Integer.valueOf(start + 2), carets.get(carets.size() - 1));

    assertTrue(controller.deleteContent(start + 3, start + 5, true));
    assertEquals("ne ", p.getTextContent());
  }
}
