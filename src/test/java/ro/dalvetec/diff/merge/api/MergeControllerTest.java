package ro.dalvetec.diff.merge.api;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.diff.ui.files.actions.DiffModelImpl;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The compare tool's copy between two visual documents: the text of a paragraph on the source
 * side replaces the text of the paragraph on the other side.
 */
public class MergeControllerTest {

  /**
   * Loads a document and gives it a controller, as the visual editors do.
   */
  private static AuthorDocumentControllerImpl load(String xml, String url) throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader(xml), url, null, null,
        null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    return controller;
  }

  /**
   * "second" is copied over "one".
   */
  @Test
  public void copiesTheTextOfTheSourceSide() throws Exception {
    AuthorDocumentControllerImpl source = load("<root><p>second</p></root>", "file:/right.xml");
    AuthorDocumentControllerImpl dest = load("<root><p>one</p></root>", "file:/left.xml");
    AuthorElement sp = (AuthorElement) source.getAuthorDocumentNode().getRootElement().getContentNodes().get(0);
    AuthorElement dp = (AuthorElement) dest.getAuthorDocumentNode().getRootElement().getContentNodes().get(0);
    int ss = sp.getStartOffset() + 1;
    int se = sp.getEndOffset();
    int ds = dp.getStartOffset() + 1;
    int de = dp.getEndOffset();
    List<IntervalsPair> pairs = new ArrayList<>();
    pairs.add(new DiffModelImpl.IntervalsPairImpl(ds, de, ss, se));
    DiffModelImpl model = new DiffModelImpl(pairs);

    new MergeController(model, source, dest).copy(new ContentInterval(ss, se),
        new ContentInterval(ds, de), false);

    AuthorElement root = dest.getAuthorDocumentNode().getRootElement();
    assertEquals("<root><p>second</p></root>", dest.serializeFragmentToXML(
        dest.createDocumentFragment(root.getStartOffset(), root.getEndOffset())));
  }
}
