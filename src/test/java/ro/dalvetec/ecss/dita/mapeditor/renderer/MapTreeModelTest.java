package ro.dalvetec.ecss.dita.mapeditor.renderer;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The tree model of the DITA Maps Manager.
 */
public class MapTreeModelTest {

  /**
   * A relationship table shows its header, rows and cells, and the topic references in them.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testReltableChildren() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader(
        "<map class=\"- map/map \"><reltable class=\"- map/reltable \">"
        + "<relheader class=\"- map/relheader \"><relcolspec class=\"- map/relcolspec \"/></relheader>"
        + "<relrow class=\"- map/relrow \"><relcell class=\"- map/relcell \">"
        + "<topicref class=\"- map/topicref \" href=\"a.dita\"/></relcell></relrow></reltable></map>"),
        "file:/t.ditamap", null, null, null, null, null, null, null, null, null, false);
    final AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    MapTreeModel model = new MapTreeModel(new AuthorComponent2() {
      @Override
      public AuthorDocumentControllerImpl getController() {
        return controller;
      }
    }, null);

    Object map = model.getChild(model.getRoot(), 0);
    Object reltable = model.getChild(map, 0);
    assertEquals("[relheader, relrow]", names(model.getChildren(reltable)));
    Object relrow = model.getChild(reltable, 1);
    Object relcell = model.getChild(relrow, 0);
    assertEquals("[topicref]", names(model.getChildren(relcell)));
  }

  /**
   * @return The names of the nodes.
   */
  private static String names(List<?> nodes) {
    List<String> names = new ArrayList<>();
    for (Object node : nodes) {
      names.add(((AuthorNode) node).getName());
    }
    return names.toString();
  }
}
