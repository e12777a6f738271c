package ro.dalvetec.ecss.component.ui.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;

/**
 * The maps manager's attributes popup: it lists the element's attributes, sets an edited value
 * on the element as one undoable edit and removes an attribute whose value is emptied.
 */
public class AttributesPopupModelTest {
  /**
   * A value typed in the table goes to the element; an emptied one removes the attribute; undo
   * brings the value back.
   */
  @Test
  public void editedValuesGoToTheElement() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<map><topicref href=\"a.dita\" format=\"dita\"/></map>"), "file:/m.ditamap",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    ElementNode topicref = (ElementNode) ((ElementNode) doc.getRootElement()).getContentNodes().get(0);
    ContextPersistable.AttributesModel model = new ContextPersistable.AttributesModel(
        controller, controller, message -> { throw new AssertionError(message); }, topicref, null);

    assertEquals(2, model.getRowCount());
    assertEquals("format", model.getValueAt(1, 0));
    model.setValueAt("b.dita", model.indexOf("href"), 1);
    assertEquals("b.dita", topicref.getAttribute("href").getValue());
    assertEquals("b.dita", model.getValueAt(0, 1));

    model.setValueAt("", model.indexOf("format"), 1);
    assertNull(topicref.getAttribute("format"));
    assertEquals(1, model.getRowCount());

    controller.getUndoManager().undo();
    assertEquals("dita", topicref.getAttribute("format").getValue());
  }
}
