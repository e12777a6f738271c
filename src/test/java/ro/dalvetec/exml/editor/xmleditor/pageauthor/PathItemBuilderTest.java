package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.outline.TokenIndexPath;

/**
 * The index path of a node of a visual (Author) document, as the anchors of the page keep it.
 */
public class PathItemBuilderTest {

  /**
   * A node's path counts its preceding siblings of the same name, from the root down.
   */
  @Test
  public void testPathOfNode() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<root><p>a</p><q/><p>b<b/><b/></p></root>"), "file:/t.xml", null, null,
        null, null, null, null, null, null, null, false);
    AuthorElement root = doc.getRootElement();
    ContainerNode secondP = (ContainerNode) root.getContentNodes().get(2);
    AuthorElement secondB = (AuthorElement) secondP.getContentNodes().get(1);

    TokenIndexPath path = new TokenIndexPath();
    PathItemBuilder.addPathItems(secondB, path, null, false);
    assertEquals("/root[1]/p[2]/b[2]", path.getXPathRepresentation());
  }
}
