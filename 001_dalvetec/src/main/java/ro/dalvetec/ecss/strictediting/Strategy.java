package ro.dalvetec.ecss.strictediting;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.Strategy.Weight;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The strategy.
 */
public interface Strategy {
  /**
   * Works out the ways the fragments can be inserted at an offset so the document stays valid.
   *
   * @param fragments The fragments to insert.
   * @param descriptions The descriptions of the fragments' content.
   * @param offset The offset to insert at.
   * @param pasteFlags The flags of the paste.
   * @param insertLocation Where around the offset the fragments go.
   * @param stopper Stops the search when asked, may be <code>null</code>.
   * @return The solutions found.
   * @throws javax.swing.text.BadLocationException When the offset is not in the document.
   */
  List<Solution> computeSolutions(AuthorDocumentFragment[] fragments, ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation, Object stopper)
      throws javax.swing.text.BadLocationException;

  /**
   * Gets the weight.
   */
  Weight getWeight();

  /**
   * The weight values.
   */
  public enum Weight {
    /** Heavyweight. */
    HEAVYWEIGHT,
    /** Lightweight. */
    LIGHTWEIGHT
  }
}
