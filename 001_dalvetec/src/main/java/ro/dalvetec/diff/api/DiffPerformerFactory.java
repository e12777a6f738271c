package ro.dalvetec.diff.api;

import ro.dalvetec.diff.api.performer.TextDifferencePerformer;

/**
 * Creates the comparison performers.
 */
public class DiffPerformerFactory {

  /**
   * Utility class.
   */
  private DiffPerformerFactory() {
  }

  /**
   * @return A new text difference performer.
   * @throws DiffException If the license check fails.
   */
  public static DifferencePerformer createDiffPerformer() throws DiffException {
    return new TextDifferencePerformer();
  }
}
