package ro.dalvetec.ecss.component.ui.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author outline's search finds elements by qualified or local name.
 */
public class AuthorNodeSearchFilterTest {
  /**
   * A quoted search matches a whole name, the local part of a prefixed name included; other
   * names and the document node do not match.
   */
  @Test
  public void testQuotedSearchMatchesWholeNames() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<root xmlns:d=\"urn:d\"><d:section/><title/></root>"), "file:/o.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorNode section = ((ContainerNode) doc.getRootElement()).getContentNodes().get(0);
    AuthorNode title = ((ContainerNode) doc.getRootElement()).getContentNodes().get(1);
    AuthorNodeSearchFilter filter = new AuthorNodeSearchFilter();
    filter.setSearchText("\"section\"");
    assertTrue(filter.accept(section));
    assertFalse(filter.accept(title));
    assertFalse(filter.accept(doc));
    filter.setSearchText("\"d:section\"");
    assertTrue(filter.accept(section));
  }
}
