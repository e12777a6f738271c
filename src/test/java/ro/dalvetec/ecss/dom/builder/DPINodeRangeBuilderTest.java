package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A problem reported by line and column on a document's XML is located on the element it stands
 * on in the author document.
 */
public class DPINodeRangeBuilderTest {

  /**
   * Problems at the end of a start tag and of an end tag go to that element, with its ancestors;
   * a problem past the last tag has no location.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testProblemLocatedOnElement() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r>\n  <p>a</p>\n  <q/>\n</r>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    ContainerNode r = (ContainerNode) doc.getRootElement();
    List<AuthorNode> kids = r.getContentNodes();
    AuthorNode p = kids.get(0);
    AuthorNode q = kids.get(1);
    DPINodeRangeBuilder builder = new DPINodeRangeBuilder(doc, null, null);

    DocumentPositionedInfo atQ = new DocumentPositionedInfo(2, "q not allowed", "file:/t.xml", 3, 7);
    assertArrayEquals(new int[] {q.getStartOffset(), q.getEndOffset()}, builder.getInterval(atQ));
    assertArrayEquals(new Object[] {r, q}, builder.getNodes(atQ));

    DocumentPositionedInfo inP = new DocumentPositionedInfo(2, "p incomplete", "file:/t.xml", 2, 9);
    assertArrayEquals(new int[] {p.getStartOffset(), p.getEndOffset()}, builder.getInterval(inP));

    assertNull(builder.getInterval(new DocumentPositionedInfo(2, "after", "file:/t.xml", 9, 1)));
    assertEquals(0, builder.getNodes(new DocumentPositionedInfo(2, "after", "file:/t.xml", 9, 1)).length);
    builder.close();
  }
}
