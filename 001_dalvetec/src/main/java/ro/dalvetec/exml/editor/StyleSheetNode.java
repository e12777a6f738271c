package ro.dalvetec.exml.editor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A node of the tree of the stylesheets of a document: it records the stylesheets that have
 * problems.
 */
public class StyleSheetNode {

  /**
   * The kinds of problems of a stylesheet.
   */
  public enum ProblemType {
    /** A stylesheet of the framework cannot be loaded. */
    INVALID_CSS_IN_FRAMEWORK;
  }

  /**
   * The problems, by the location of the stylesheet that has them.
   */
  private final Map<String, ProblemType> problems = new LinkedHashMap<>();

  /**
   * Records a problem of a stylesheet.
   *
   * @param cssURL The location of the stylesheet.
   * @param type The kind of problem.
   */
  public void addProblem(String cssURL, ProblemType type) {
    problems.put(cssURL, type);
  }

  /**
   * Returns the problem of a stylesheet.
   *
   * @param cssURL The location of the stylesheet.
   * @return The problem, or <code>null</code> if it has none.
   */
  public ProblemType getProblem(String cssURL) {
    return problems.get(cssURL);
  }

  /**
   * Returns the locations of the stylesheets that have problems.
   *
   * @return The locations, in the order the problems were found.
   */
  public Set<String> getProblems() {
    return problems.keySet();
  }
}
