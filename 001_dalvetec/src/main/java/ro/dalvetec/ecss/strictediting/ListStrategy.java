package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The strategy that merges a pasted list into the list at the caret: the items of the pasted
 * list (the content of its element) go beside the item the caret is in, or beside another
 * ancestor, where they are valid.
 */
public class ListStrategy extends PositionStrategy {
  /**
   * @param editController The controller of the document.
   */
  public ListStrategy(EditController editController) {
    super(editController);
  }

  @Override
  public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
      Object stopper) throws BadLocationException {
    AuthorDocumentFragment[] items = new AuthorDocumentFragment[fragments.length];
    ContentDescription[] itemDescriptions = new ContentDescription[fragments.length];
    ContainerNode target = controller.getNodeAt(offset);
    for (int i = 0; i < fragments.length; i++) {
      items[i] = controller.unwrapDocumentFragment(fragments[i]);
      if (items[i] == fragments[i]) {
        // Not a list: one element holding the items.
        return Collections.emptyList();
      }
      itemDescriptions[i] = controller.getContentRules().getFragmentDescription(items[i], target);
    }
    List<Solution> solutions = new ArrayList<>();
    addAroundAncestors(items, itemDescriptions, offset, insertLocation, solutions);
    return solutions;
  }

  @Override
  public String toString() {
    return "List strategy";
  }
}
