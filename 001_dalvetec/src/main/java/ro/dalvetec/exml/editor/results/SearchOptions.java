package ro.dalvetec.exml.editor.results;

/**
 * How the results of a view are walked.
 */
public final class SearchOptions {
  /**
   * The direction of a walk through the results.
   */
  public enum SearchDirection {
    /** From a result to the following ones. */
    FORWARD,
    /** From a result to the previous ones. */
    BACKWARD;
  }

  /**
   * Nested types only.
   */
  private SearchOptions() {
  }
}
