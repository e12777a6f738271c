package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Changes tracked in the editor are saved as change markers and read back as tracked changes.
 */
public class TrackedChangesSaveTest {

  /**
   * A tracked insertion and a tracked deletion (of an element) survive save and reload, with
   * their author and content.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testTrackedChangesSurviveSaveAndReload() throws Exception {
    AuthorDocumentImpl doc = load("<p>one <b>two</b> three</p>");
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    controller.getLayoutContext().setAuthorOverride("ann");
    controller.setTrackingChanges(true);
    AuthorNode p = doc.getRootElement();
    controller.insertText(p.getStartOffset() + 1, "new ");
    AuthorNode b = ((ro.dalvetec.ecss.dom.ContainerNode) p).getContentNodes().get(0);
    controller.delete(b.getStartOffset(), b.getEndOffset());

    String xml = save(doc);
    assertTrue(xml, xml.contains("<?oxy_insert_start author=\"ann\""));
    assertTrue(xml, xml.contains("new <?oxy_insert_end?>"));
    assertTrue(xml, xml.contains("<?oxy_delete author=\"ann\""));
    assertTrue(xml, xml.contains("content=\"&lt;b&gt;two&lt;/b&gt;\""));

    AuthorDocumentImpl reloaded = load(xml);
    assertEquals("new one two three", reloaded.getRootElement().getTextContent());
    List<Range> changes = reloaded.getLayoutContext().getTrackChanges().getHighlights(false);
    assertEquals(2, changes.size());
    Range insertion = changes.get(0);
    assertEquals(PersistentHighlightType.CHANGE_INSERT, insertion.getType());
    assertEquals("ann", insertion.getAuthor());
    assertEquals("new ", reloaded.getContent().getString(insertion.getStartOffset(),
        insertion.getEndOffset() - insertion.getStartOffset() + 1));
    Range deletion = changes.get(1);
    assertEquals(PersistentHighlightType.CHANGE_DELETE, deletion.getType());
    AuthorNode deletedB = ((ro.dalvetec.ecss.dom.ContainerNode) reloaded.getRootElement()).getContentNodes().get(0);
    assertEquals("b", ((ro.dalvetec.ecss.dom.ElementNode) deletedB).getName());
    assertEquals(deletedB.getStartOffset(), deletion.getStartOffset());
    assertEquals(deletedB.getEndOffset(), deletion.getEndOffset());
    // Saved again, the reloaded changes give the same markers.
    assertEquals(xml, save(reloaded));
  }

  /**
   * Loads a document from its XML.
   */
  private static AuthorDocumentImpl load(String xml) throws Exception {
    return EcssDomLoader.buildDocument(new StringReader(xml), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
  }

  /**
   * Saves a document as XML.
   */
  private static String save(AuthorDocumentImpl doc) throws Exception {
    StringWriter xml = new StringWriter();
    try (Reader reader = AuthorSerializerUtil.createReader(doc, 2, 80, false, false, false)) {
      reader.transferTo(xml);
    }
    return xml.toString().trim();
  }
}
