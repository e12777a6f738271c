package ro.dalvetec.ecss.css;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The table layout check reads the styles of a table's elements from their document.
 */
public class ScenarioExceptionTest {
  /**
   * A row gets the styles its document's stylesheets give it; with no stylesheet it gets none.
   */
  @Test
  public void testStylesOfTableElementComeFromItsDocument() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<table><tr/></table>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorElement row = (AuthorElement) doc.getRootElement().getContentNodes().get(0);
    ScenarioException tableStyles = new ScenarioException("table");
    assertNull(tableStyles.getStyles(row));

    Styles rowStyles = new Styles();
    doc.setStyleTree(new CssStyleTree() {
      @Override
      public Styles getStyles(AuthorParentNode node) {
        return node == row ? rowStyles : null;
      }
    });
    assertSame(rowStyles, tableStyles.getStyles(row));
  }
}
