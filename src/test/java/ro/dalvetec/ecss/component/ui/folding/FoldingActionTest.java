package ro.dalvetec.ecss.component.ui.folding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import org.junit.Test;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.dom.ElementNode;

/**
 * A folding action of the author page is enabled where it applies, is added to the contextual
 * menu, and forgets the node of an earlier menu.
 */
public class FoldingActionTest {

  /**
   * The node set for one menu is dropped when the action goes into the next menu; running the
   * action hands it to the fold action and drops it too.
   */
  @Test
  public void testMenuAndEnabling() {
    ContainerNode[] seen = new ContainerNode[1];
    FoldingAction action = new FoldingAction(new AuthorComponent4(), "Toggle_fold", null, null,
        "Folding") {
      @Override
      void runFoldAction() {
        seen[0] = getNode();
      }

      @Override
      protected boolean isApplicable(ContainerNode parent, ContentRange range) {
        return parent != null;
      }
    };
    ElementNode node = new ElementNode("p");
    action.setNode(node);
    JPopupMenu menu = new JPopupMenu();
    JMenuItem item = action.addToMenu(menu);
    assertSame(action, item.getAction());
    assertNull(action.getNode());

    action.updateEnabled(null, null);
    assertFalse(action.isEnabled());
    action.updateEnabled(node, null);
    assertTrue(action.isEnabled());

    action.setNode(node);
    action.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "Toggle_fold"));
    assertSame(node, seen[0]);
    assertNull(action.getNode());
  }
}
