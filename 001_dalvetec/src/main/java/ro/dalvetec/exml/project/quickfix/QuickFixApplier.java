package ro.dalvetec.exml.project.quickfix;

import ro.dalvetec.exml.refactoring.RefactoringScope;

/**
 * The quick fix applier.
 */
public class QuickFixApplier {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public QuickFixApplier(Object object) {
    this.object = object;
  }

  /**
   * Apply all.
   * @param scope The scope.
   * @param object The object.
   */
  public void applyAll(RefactoringScope scope, Object object) {
    // W6 TODO
  }
}
