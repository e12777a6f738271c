package ro.dalvetec.ecss.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Copy and cut take every selection of the viewport: one fragment for each, their text on
 * separate lines; cut then deletes them all.
 */
public class MultipleSelectionActionsSupportTest {
  /**
   * "one" and "three" are selected apart: both are copied, then cut, leaving " two ".
   */
  @Test
  public void copyAndCutAllSelections() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<p>one two three</p>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorComponent4 viewport = new AuthorComponent4();
    viewport.getController().setDocument(doc);
    AuthorNode p = doc.getRootElement();
    int start = p.getStartOffset() + 1;
    MultipleSelectionActionsSupport support = viewport.getMultipleSelectionActionsSupport();
    assertNull(support.copy());

    viewport.getAPISelectionModel().addSelection(start, start + 3);
    viewport.getAPISelectionModel().addSelection(start + 8, start + 13);
    AuthorClipboardObject copied = support.copy();
    assertEquals("one\nthree", copied.getText());
    assertEquals(2, copied.getFragments().length);
    assertEquals("one two three", p.getTextContent());

    support.cut();
    assertEquals(" two ", p.getTextContent());
  }
}
