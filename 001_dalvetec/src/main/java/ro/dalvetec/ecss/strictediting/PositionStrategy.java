package ro.dalvetec.ecss.strictediting;

import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.strictediting.solution.InsertSolution;
import ro.dalvetec.ecss.strictediting.solution.Solution;
import ro.dalvetec.ecss.strictediting.solution.Solution.Kind;

/**
 * A strategy that looks for the offsets near the caret where the content rules accept the
 * fragments as they are, and proposes to insert them there.
 */
abstract class PositionStrategy implements Strategy {
  /** The controller of the document. */
  protected final EditController controller;

  /**
   * @param controller The controller of the document.
   */
  PositionStrategy(EditController controller) {
    this.controller = controller;
  }

  @Override
  public Weight getWeight() {
    return Weight.LIGHTWEIGHT;
  }

  /**
   * @return <code>true</code> when the content rules accept the fragments at the offset.
   */
  protected boolean isValidAt(ContentDescription[] descriptions, int offset) {
    return controller.getContentRules().checkFragmentsValidity(descriptions, offset, false, (short) 4) == 1;
  }

  /**
   * Adds the solutions that insert the fragments inside the element right after the offset (at
   * its start) and inside the one right before it (at its end), where they are valid.
   */
  protected void addInsideNeighbours(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int operation, List<Solution> solutions)
      throws BadLocationException {
    ContainerNode parent = controller.getNodeAt(offset);
    AuthorNode before = null;
    AuthorNode after = null;
    for (AuthorNode child : parent.getContentNodes()) {
      if (child.getEndOffset() < offset) {
        before = child;
      } else if (child.getStartOffset() >= offset && after == null) {
        after = child;
      }
    }
    if (after instanceof ContainerNode && isValidAt(descriptions, after.getStartOffset() + 1)) {
      solutions.add(new InsertSolution(fragments, after.getStartOffset() + 1, offset, operation,
          Kind.INSERT_IN_ELEMENT));
    }
    if (before instanceof ContainerNode && isValidAt(descriptions, before.getEndOffset())) {
      solutions.add(new InsertSolution(fragments, before.getEndOffset(), offset, operation,
          Kind.INSERT_IN_ELEMENT));
    }
  }

  /**
   * Adds the solutions that insert the fragments right after or right before an ancestor of the
   * offset (the closest first), where they are valid.
   */
  protected void addAroundAncestors(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int operation, List<Solution> solutions)
      throws BadLocationException {
    ContainerNode root = (ContainerNode) controller.getDocument().getRootElement();
    for (AuthorNode node = controller.getNodeAt(offset); node instanceof ContainerNode
        && node != root && node.getParent() != null; node = node.getParent()) {
      if (isValidAt(descriptions, node.getEndOffset() + 1)) {
        solutions.add(new InsertSolution(fragments, node.getEndOffset() + 1, offset, operation,
            Kind.INSERT_AS_SIBLING));
      }
      if (isValidAt(descriptions, node.getStartOffset())) {
        solutions.add(new InsertSolution(fragments, node.getStartOffset(), offset, operation,
            Kind.INSERT_AS_SIBLING));
      }
    }
  }
}
