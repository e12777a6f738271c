package ro.dalvetec.ecss.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.text.ContentBuffer;

/**
 * The merge edits a document through the controller's internal interface, keeping its edits out
 * of the undo history.
 */
public class InternalAuthorDocumentControllerTest {

  /**
   * An edit made while undoable edits are off cannot be undone; one made after can.
   */
  @Test
  public void testEditsOutOfUndoHistory() {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorDocumentImpl doc = new AuthorDocumentImpl(new ContentBuffer(), "file:/d.xml");
    controller.setDocument(doc);

    InternalAuthorDocumentController internal = controller;
    internal.setUndoableEditsEnabled(false);
    assertTrue(controller.insertElement(doc.getStartOffset() + 1, new ElementNode("root")));
    assertNotNull(doc.getRootElement());
    assertFalse(controller.getUndoManager().canUndo());

    internal.setUndoableEditsEnabled(true);
    controller.insertElement(doc.getRootElement().getStartOffset() + 1, new ElementNode("p"));
    assertTrue(controller.getUndoManager().canUndo());
  }
}
