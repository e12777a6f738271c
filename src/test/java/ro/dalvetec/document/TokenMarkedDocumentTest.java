package ro.dalvetec.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;
import ro.dalvetec.outline.LiveTreeModel;

/**
 * Tests for {@link TokenMarkedDocument}.
 */
public class TokenMarkedDocumentTest {

  /**
   * With structure updates off the live tree still follows the text, but its listeners are not
   * told; with them on again they are.
   */
  @Test
  public void structureUpdatesOffKeepTreeButSilenceListeners() throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    LiveTreeModel tree = doc.getLiveTreeModel();
    assertNotNull(tree);
    AtomicInteger events = new AtomicInteger();
    tree.addTreeModelListener(new TreeModelListener() {
      @Override
      public void treeStructureChanged(TreeModelEvent e) {
        events.incrementAndGet();
      }

      @Override
      public void treeNodesRemoved(TreeModelEvent e) {
      }

      @Override
      public void treeNodesInserted(TreeModelEvent e) {
      }

      @Override
      public void treeNodesChanged(TreeModelEvent e) {
      }
    });
    doc.setStructureUpdatesEnabled(false);
    doc.insertString(0, "<a>\n  <b/>\n</a>", null);
    assertEquals(0, events.get());
    assertEquals(1, tree.getChildCount(tree.getRoot()));

    doc.setStructureUpdatesEnabled(true);
    doc.insertString(doc.getLength(), "\n", null);
    assertEquals(1, events.get());
  }
}
