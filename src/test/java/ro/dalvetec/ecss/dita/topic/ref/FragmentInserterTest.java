package ro.dalvetec.ecss.dita.topic.ref;

import static org.junit.Assert.assertSame;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The fragment a topic reference drop inserts into a map.
 */
public class FragmentInserterTest {

  /**
   * Without a schema manager nothing can be checked, so the fragment is inserted as given.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testNoSchemaManagerKeepsFragment() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<map><topicref href=\"a.dita\"/></map>"), "file:/t.ditamap", null,
        null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    AuthorElement topicref =
        (AuthorElement) controller.getAuthorDocumentNode().getRootElement().getContentNodes().get(0);
    AuthorDocumentFragment fragment = controller.createDocumentFragment(topicref, true);

    FragmentInserter inserter =
        new FragmentInserter(controller, fragment, topicref.getEndOffset() + 1);
    assertSame(fragment, inserter.getFragmentToInsert());
  }
}
