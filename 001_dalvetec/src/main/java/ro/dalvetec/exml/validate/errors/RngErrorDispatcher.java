package ro.dalvetec.exml.validate.errors;

import ro.dalvetec.exml.editor.xmleditor.fixes.rng.RngQuickFixProvider;

/**
 * The rng error dispatcher.
 */
public class RngErrorDispatcher {
  /** The problems. */
  private RngQuickFixProvider problems;

  /**
   * Constructor.
   * @param problems The problems.
   */
  public RngErrorDispatcher(RngQuickFixProvider problems) {
    this.problems = problems;
  }
}
