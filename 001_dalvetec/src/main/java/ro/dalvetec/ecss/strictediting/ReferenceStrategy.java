package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.strictediting.solution.InsertSolution;
import ro.dalvetec.ecss.strictediting.solution.Solution;
import ro.dalvetec.ecss.strictediting.solution.Solution.Kind;

/**
 * The strategy for a caret inside referenced content (an entity or an included document), which
 * cannot be edited: the content goes right after or right before the outermost reference, where
 * it is valid.
 */
public class ReferenceStrategy extends PositionStrategy {

  /**
   * @param editController The controller of the document.
   * @param styleSheetProvider The styles of the document; the node types tell the references.
   */
  public ReferenceStrategy(EditController editController, StyleSheetProvider styleSheetProvider) {
    super(editController);
  }

  @Override
  public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
      Object stopper) throws BadLocationException {
    AuthorNode reference = null;
    for (AuthorNode node = controller.getNodeAt(offset); node != null; node = node.getParent()) {
      if (node.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
        reference = node;
      }
    }
    List<Solution> solutions = new ArrayList<>();
    if (reference != null) {
      if (isValidAt(descriptions, reference.getEndOffset() + 1)) {
        solutions.add(new InsertSolution(fragments, reference.getEndOffset() + 1, offset,
            insertLocation, Kind.INSERT_AS_SIBLING));
      }
      if (isValidAt(descriptions, reference.getStartOffset())) {
        solutions.add(new InsertSolution(fragments, reference.getStartOffset(), offset,
            insertLocation, Kind.INSERT_AS_SIBLING));
      }
    }
    return solutions;
  }

  @Override
  public String toString() {
    return "Reference strategy";
  }
}
