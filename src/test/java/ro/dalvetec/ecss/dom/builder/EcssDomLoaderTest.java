package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A loaded document keeps only container nodes as children (its text stays in the content
 * between them), so its nodes can be copied into fragments.
 */
public class EcssDomLoaderTest {
  /** Holds the DTD of the document with a DOCTYPE. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The element with text is copied whole into a fragment; the text runs are found between the
   * children.
   */
  @Test
  public void testLoadedNodesCopy() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<root><p>two</p> tail</root>"), "file:/t.xml", null, null, null, null,
        null, null, null, null, null, false);
    AuthorElement root = doc.getRootElement();
    assertEquals(1, root.getContentNodes().size());
    AuthorElement p = (AuthorElement) root.getContentNodes().get(0);

    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    AuthorDocumentFragment fragment =
        controller.createDocumentFragment(p.getStartOffset(), p.getEndOffset());
    assertEquals("<p>two</p>", controller.serializeFragmentToXML(fragment));

    List<AuthorNode> withText = AuthorReferenceUtil.getNodesWithText((ContainerNode) root);
    assertEquals(2, withText.size());
    assertEquals(AuthorNode.NODE_TYPE_TEXT, withText.get(1).getType());
    assertEquals(" tail", withText.get(1).getTextContent());
    assertTrue(((ContainerNode) p).getContentNodes().isEmpty());
  }

  /**
   * The DOCTYPE's public id is kept on the loaded document, where the document type is looked up
   * by it; a document without DOCTYPE has none.
   */
  @Test
  public void testDocTypePublicId() throws Exception {
    File dtd = tmp.newFile("topic.dtd");
    Files.write(dtd.toPath(), "<!ELEMENT topic EMPTY>".getBytes(StandardCharsets.UTF_8));
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<!DOCTYPE topic PUBLIC \"-//T//DTD Topic//EN\" \"topic.dtd\"><topic/>"),
        new File(tmp.getRoot(), "t.xml").toURI().toString(), null, null, null, null, null, null, null, null, null, false);
    assertEquals("-//T//DTD Topic//EN", doc.getDocType().getPublicId());
    AuthorDocumentImpl plain = EcssDomLoader.buildDocument(new StringReader("<topic/>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    assertNull(plain.getDocType());
  }
}
