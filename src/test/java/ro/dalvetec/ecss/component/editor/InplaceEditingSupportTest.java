package ro.dalvetec.ecss.component.editor;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.namespace.QName;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * A form control commits its value into the document: an attribute, the text of the element or
 * its XML content, each as one undoable edit.
 */
public class InplaceEditingSupportTest {
  /**
   * The attribute is set; the text replaces the content; XML content is parsed into elements.
   */
  @Test
  public void editedValuesAreCommitted() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p a='1'>old <b>x</b></p>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    AuthorElement p = (AuthorElement) doc.getRootElement();
    InplaceEditingSupport support = new InplaceEditingSupport();

    support.commitValue(controller, p, new QName("a"), "2", false);
    assertEquals("2", p.getAttribute("a").getValue());

    support.commitValue(controller, p, null, "new", false);
    assertEquals("new", p.getTextContent());
    assertEquals(0, p.getContentNodes().size());

    support.commitValue(controller, p, null, "<i>y</i>z", true);
    assertEquals("yz", p.getTextContent());
    assertEquals("i", p.getContentNodes().get(0).getName());

    controller.getUndoManager().undo();
    assertEquals("new", p.getTextContent());
  }
}
