package ro.dalvetec.exml.editor;

/**
 * The style sheet node.
 */
public class StyleSheetNode {

  /**
   * The problem type.
   */
  public static final Object /*FIX*/ ProblemType = null;

  /**
   * Returns the problems.
   * (1 calls, e.g. buildCss(stylesheet, stylesheetNode.getProblems());)
   */ /*FIX*/
  public Object getProblems() {
    return null;
  }
}
