package ro.dalvetec.exml.editor.xmleditor.fixes.rng;

import ro.dalvetec.exml.editor.xmleditor.quickfix.SchemaProblemQuickFixes;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.validate.scanners.JingScanner;

/**
 * The rng quick fix provider: gives the problems a RELAX NG validation finds the quick fixes that
 * mend them (a missing attribute set, an element not allowed removed, a missing element inserted,
 * ...).
 */
public class RngQuickFixProvider {

  /**
   * Creates the rng quick fix provider.
   *
   * @param jingScanner The scanner whose problems get the quick fixes.
   */
  public RngQuickFixProvider(JingScanner jingScanner) {
    // The fixes are known from the problems alone.
  }

  /**
   * Adds the quick fixes of a problem to it.
   *
   * @param problem A problem of the RELAX NG validation.
   */
  public void addQuickFixes(ValidationProblemDPI problem) {
    SchemaProblemQuickFixes.addQuickFixes(problem);
  }
}
