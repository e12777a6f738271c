package ro.dalvetec.exml.validate.errors;

import ro.dalvetec.exml.editor.xmleditor.fixes.rng.RngQuickFixProvider;
import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * Builds the problems of a Relax NG validation, with the provider of the quick fixes for them.
 */
public class RngErrorDispatcher extends DpiProblemBuilder {
  /** The provider of the quick fixes, or <code>null</code> when quick fixes are off. */
  private final RngQuickFixProvider quickFixProvider;

  /**
   * Constructor.
   *
   * @param quickFixProvider The provider of the quick fixes, or <code>null</code>.
   */
  public RngErrorDispatcher(RngQuickFixProvider quickFixProvider) {
    this.quickFixProvider = quickFixProvider;
  }

  /**
   * @return The provider of the quick fixes, or <code>null</code> when quick fixes are off.
   */
  public RngQuickFixProvider getQuickFixProvider() {
    return quickFixProvider;
  }

  /**
   * Gives the problem its quick fixes, when quick fixes are on.
   *
   * @see ro.dalvetec.exml.validate.errors.DpiProblemBuilder#notifyProblem(ro.dalvetec.exml.validate.ValidationProblemDPI, java.lang.Exception)
   */
  @Override
  protected void notifyProblem(ValidationProblemDPI dpi, Exception ex) {
    if (quickFixProvider != null) {
      quickFixProvider.addQuickFixes(dpi);
    }
  }
}
