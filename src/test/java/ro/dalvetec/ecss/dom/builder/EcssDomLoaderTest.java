package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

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
}
