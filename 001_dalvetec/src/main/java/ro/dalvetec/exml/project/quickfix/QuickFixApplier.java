package ro.dalvetec.exml.project.quickfix;

import ro.dalvetec.exml.scope.ProcessingScope;
import ro.dalvetec.exml.xmlrefactory.UserActionOriginators;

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
  /**
   * Apply.
   * @param processingScope The processing scope.
   * @param userActionOriginators The user action originators.
   */
  public void apply(ProcessingScope processingScope, UserActionOriginators userActionOriginators) {
    // W6 TODO
  }
}
