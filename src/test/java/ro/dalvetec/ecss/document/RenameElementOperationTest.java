package ro.dalvetec.ecss.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.AuthorListenerAdapter;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Renaming an element in the Author document goes through {@link RenameElementOperation}: an
 * undoable edit that may also declare the new name's namespace and drops the attributes that only
 * had a default value for the old name.
 */
public class RenameElementOperationTest {

  /**
   * @return A controller over a loaded document.
   */
  private static AuthorDocumentControllerImpl load(String xml) throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader(xml), "file:/t.xml", null,
        null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    return controller;
  }

  /**
   * @return The serialized root element.
   */
  private static String xml(AuthorDocumentControllerImpl controller) throws Exception {
    return controller.serializeFragmentToXML(
        controller.createDocumentFragment(controller.getAuthorDocumentNode().getRootElement(), true));
  }

  /**
   * @return The first child element of the root.
   */
  private static ElementNode firstChild(AuthorDocumentControllerImpl controller) {
    return (ElementNode) controller.getAuthorDocumentNode().getRootElement().getContentNodes().get(0);
  }

  /**
   * The element takes the new name, the author listeners hear of it, and undo/redo take it back
   * and forth; a defaulted attribute of the old name goes.
   */
  @Test
  public void testRenameUndoRedo() throws Exception {
    AuthorDocumentControllerImpl controller = load("<r><p id=\"a\">ab</p></r>");
    ElementNode p = firstChild(controller);
    p.setAttributeInternal("class", new AttrValue("- topic/p ", "- topic/p ", false));
    final List<String> heard = new ArrayList<>();
    controller.addAuthorListener(new AuthorListenerAdapter() {
      @Override
      public void beforeAuthorNodeNameChange(AuthorNode node) {
        heard.add("before " + node.getName());
      }

      @Override
      public void authorNodeNameChanged(AuthorNode node) {
        heard.add("after " + node.getName());
      }
    });

    controller.renameElement(p, "q");
    assertEquals("<r><q id=\"a\">ab</q></r>", xml(controller));
    assertNull(p.getAttribute("class"));
    assertEquals("[before p, after q]", heard.toString());

    controller.getUndoManager().undo();
    assertEquals("<r><p id=\"a\">ab</p></r>", xml(controller));
    controller.getUndoManager().redo();
    assertEquals("<r><q id=\"a\">ab</q></r>", xml(controller));
  }

  /**
   * A "name#namespace" name declares the namespace of its prefix; an invalid name changes nothing
   * and leaves nothing to undo.
   */
  @Test
  public void testNamespaceAndInvalidName() throws Exception {
    AuthorDocumentControllerImpl controller = load("<r><p>ab</p></r>");
    controller.renameElement(firstChild(controller), "x:q#urn:x");
    assertEquals("x:q", firstChild(controller).getName());
    assertEquals("urn:x", firstChild(controller).getNamespace());

    AuthorDocumentControllerImpl other = load("<r><p>ab</p></r>");
    other.renameElement(firstChild(other), "1q");
    assertEquals("<r><p>ab</p></r>", xml(other));
    assertFalse(other.getUndoManager().canUndo());
  }

  /**
   * Undo gives a prefixed element back its own default namespace declaration, not a prefix bound
   * to it, and takes away the prefix declaration the rename added.
   */
  @Test
  public void testUndoRestoresNamespaces() throws Exception {
    AuthorDocumentControllerImpl controller =
        load("<r xmlns:x=\"urn:x\"><x:p xmlns=\"urn:d\">ab</x:p></r>");
    String before = xml(controller);
    controller.renameElement(firstChild(controller), "q");
    controller.getUndoManager().undo();
    assertEquals(before, xml(controller));
    assertEquals("urn:x", firstChild(controller).getNamespace());

    AuthorDocumentControllerImpl other = load("<r><p>ab</p></r>");
    other.renameElement(firstChild(other), "x:q#urn:x");
    other.getUndoManager().undo();
    assertEquals("<r><p>ab</p></r>", xml(other));
  }
}
