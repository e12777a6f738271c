package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.solution.InsertSolution;
import ro.dalvetec.ecss.strictediting.solution.Solution;
import ro.dalvetec.ecss.strictediting.solution.Solution.Kind;

/**
 * The strategy that pastes the content of the pasted elements without the elements themselves,
 * at the caret where it is valid there; the one that looks farther also offers the places inside
 * the neighbouring elements and beside the ancestors.
 */
public class ContentStrategy extends PositionStrategy {

  /** <code>true</code> to look also beyond the caret. */
  private final boolean lookAround;

  /**
   * @param editController The controller of the document.
   * @param styleSheetProvider The styles of the document; the content rules decide alone.
   * @param editorComponent The editor component; not needed here.
   * @param lookAround <code>true</code> to look also inside the neighbouring elements and beside
   * the ancestors.
   */
  public ContentStrategy(EditController editController, StyleSheetProvider styleSheetProvider,
      EditorComponent editorComponent, boolean lookAround) {
    super(editController);
    this.lookAround = lookAround;
  }

  @Override
  public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
      Object stopper) throws BadLocationException {
    AuthorDocumentFragment[] inner = new AuthorDocumentFragment[fragments.length];
    boolean unwrapped = false;
    for (int i = 0; i < fragments.length; i++) {
      inner[i] = controller.unwrapDocumentFragment(fragments[i]);
      unwrapped |= inner[i] != fragments[i];
    }
    if (!unwrapped) {
      return Collections.emptyList();
    }
    ContainerNode target = controller.getNodeAt(offset);
    ContentDescription[] innerDescriptions = new ContentDescription[inner.length];
    for (int i = 0; i < inner.length; i++) {
      innerDescriptions[i] = controller.getContentRules().getFragmentDescription(inner[i], target);
    }
    List<Solution> solutions = new ArrayList<>();
    if (isValidAt(innerDescriptions, offset)) {
      solutions.add(new InsertSolution(inner, offset, offset, insertLocation, Kind.INSERT_UNWRAPPED));
    } else if (lookAround) {
      addInsideNeighbours(inner, innerDescriptions, offset, insertLocation, solutions);
      addAroundAncestors(inner, innerDescriptions, offset, insertLocation, solutions);
    }
    return solutions;
  }

  @Override
  public String toString() {
    return lookAround ? "Content strategy (looking around)" : "Content strategy";
  }
}
