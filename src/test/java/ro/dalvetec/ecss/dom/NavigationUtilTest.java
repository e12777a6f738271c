package ro.dalvetec.ecss.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Going to the next editable place goes into the next element after the caret, in document
 * order, skipping what the conditions filter out.
 */
public class NavigationUtilTest {
  /**
   * From the text of the first paragraph the next target is the second one's inline child, then
   * with that paragraph filtered out, the third paragraph; after the last element, nothing.
   */
  @Test
  public void nextTargetFollowsDocumentOrder() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r><p>a</p><p audience='x'><b>b</b></p><p>c</p></r>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorNode first = ((ContainerNode) doc.getRootElement()).getContentNodes().get(0);
    int offset = first.getStartOffset() + 1;

    AuthorNode next = NavigationUtil.findNextEditableTarget(first, null, offset, doc.getStyleCache(), null).node;
    assertEquals("p", next.getName());
    assertEquals("b", NavigationUtil.findNextEditableTarget(next, null, next.getStartOffset(),
        doc.getStyleCache(), null).node.getName());

    ConditionsFilter audienceFilter =
        node -> node.getType() != 0 || ((ro.dalvetec.ecss.extensions.api.node.AuthorElement) node).getAttribute("audience") == null;
    AuthorNode filtered = NavigationUtil.findNextEditableTarget(first, audienceFilter, offset,
        doc.getStyleCache(), null).node;
    assertEquals("c", filtered.getTextContent());

    assertNull(NavigationUtil.findNextEditableTarget(first, null, filtered.getStartOffset(),
        doc.getStyleCache(), null));
  }
}
