package ro.dalvetec.ecss.component.ui.context;

import java.awt.Point;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;

/**
 * Inserts what the user chooses relative to a node of the Author view: the content completion
 * popup of the view, shown at a place with the elements that may go there.
 */
public interface InsertionHandler {
  /**
   * Shows the elements that may be inserted relative to a node, and inserts the one chosen.
   *
   * @param node The node the insertion is relative to, <code>null</code> for the caret.
   * @param sourceElements The selected elements to surround, or <code>null</code>.
   * @param actionType 3 to insert before the node, 4 after it, 5 at its end, 0 at the caret.
   * @param insertUnambiguousText <code>true</code> to insert the only possible proposal without
   * asking.
   * @param location Where to show the choice, <code>null</code> for the caret.
   */
  void handleInsert(ContainerNode node, ElementNode[] sourceElements, int actionType,
      boolean insertUnambiguousText, Point location);
}
