/*
 * Decides whether two paste solutions count as the same choice, and backs
 * PasteStrategySolution.equals. Fragment arrays must be the same object, offsets must match unless
 * either solution is optional, and then the split candidate, inside flag, replaced element and
 * ancestor lists are compared. Pairs found equivalent are also checked for solution classes this
 * code does not know.
 */
package ro.dalvetec.ecss.strictediting.paste;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.strictediting.ContentDescriptionItem;

/**
 * A class for comparing two PastStrategySolutions.
 */
public class SolutionComparator {
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SolutionComparator.class.getName());

  /**
   * Return <code>true</code> if the two solutions are similar.
   */
  public static boolean isEquivalent(PasteStrategySolution sol1, PasteStrategySolution sol2) {
    // An identity check on the arrays, so two arrays with equal content still differ.
    boolean equivalent = sol1.fragments == sol2.fragments;

    // If either solution is optional, its offset is ignored.
    if (!(sol1.isOptional() || sol2.isOptional())) {
      equivalent = equivalent && sol1.offset == sol2.offset;
    }

    if (equivalent) {
      ContainerNode splitParent1 = null;
      ContainerNode splitParent2 = null;
      boolean inside1 = false;
      boolean inside2 = false;
      List<ContentDescriptionItem> content1 = null;
      List<ContentDescriptionItem> content2 = null;
      ContainerNode parent1 = null;
      ContainerNode parent2 = null;
      // SplitParentSolution is itself a ContentInsertSolution, so it must be tested first or its
      // split fields would never be read.
      if (sol1 instanceof SplitParentSolution) {
        splitParent1 = ((SplitParentSolution) sol1).splitCandidate;
        content1 = ((SplitParentSolution) sol1).items;
        inside1 = ((SplitParentSolution) sol1).insideCandidate;
      } else if (sol1 instanceof ReplaceElementSolution) {
        content1 = ((ReplaceElementSolution) sol1).items;
        parent1 = ((ReplaceElementSolution) sol1).getElement();
      } else if (sol1 instanceof ContentInsertSolution) {
        content1 = ((ContentInsertSolution) sol1).items;
      }
      if (sol2 instanceof SplitParentSolution) {
        splitParent2 = ((SplitParentSolution) sol2).splitCandidate;
        content2 = ((SplitParentSolution) sol2).items;
        inside2 = ((SplitParentSolution) sol2).insideCandidate;
      } else if (sol2 instanceof ReplaceElementSolution) {
        content2 = ((ReplaceElementSolution) sol2).items;
        parent2 = ((ReplaceElementSolution) sol2).getElement();
      } else if (sol2 instanceof ContentInsertSolution) {
        content2 = ((ContentInsertSolution) sol2).items;
      }
      // An empty ancestor list is treated as no list, so an empty and a null list can still match.
      if (content1 != null && content1.isEmpty()) {
        //an empty list is treated the same as no list
        content1 = null;
      }
      if (content2 != null && content2.isEmpty()) {
        content2 = null;
      }
      // Nodes are compared by identity. Classes matched by none of the branches keep the defaults,
      // so two InsertAtCaretSolutions with the same array and offset are equivalent.
      equivalent = 
          splitParent1 == splitParent2
          && (inside1 == inside2)
          && parent1 == parent2
          && Equaler.verifyListEquals(content1, content2);
    }

    // Only equivalent pairs are checked, so an unknown class is reported when it affects a result.
    if (equivalent) {
      warnUnhandled(sol1);
      warnUnhandled(sol2);
    }

    return equivalent;
  }

  /**
   * Check the given solution and warn unhandled specific implementation.
   * 
   * @param sol The solution.
   */
  private static void warnUnhandled(PasteStrategySolution sol) {
    // Ensure all specific subclasses of PasteStrategySolution are handled
    if (!(sol instanceof InsertAtCaretSolution)
        && !(sol instanceof ProximitySolution)
        && !(sol instanceof SplitParentSolution)
        && !(sol instanceof ReplaceElementSolution)
        && !(sol instanceof StripMarkupPasteSolution)
        && !(sol instanceof InsertAsSiblingSolution)
      ) {
      // The message uses the solution's toString, which includes its description and offset.
      LOGGER.warn("Unhandled solution class " + sol + " in SolutionComparator");
    }
  }

}
