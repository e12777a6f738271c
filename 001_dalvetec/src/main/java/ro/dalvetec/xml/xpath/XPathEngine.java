package ro.dalvetec.xml.xpath;

/**
 * Evaluates XPath expressions over the document of an editor.
 */
public interface XPathEngine {
  /**
   * Restricts what the expressions may read while set: only the document, no other resources.
   *
   * @param sandboxed <code>true</code> to restrict, <code>false</code> to lift the restriction.
   */
  void setSandboxed(boolean sandboxed);

  /**
   * Evaluates an expression over the document.
   *
   * @param expression The expression.
   * @param kind What to return: 1 or 2 the selected nodes, 0 a string, 3 a number, 4 a boolean,
   *          as {@link XPathEvaluator}.
   * @return The result.
   * @throws XPathException2 When the expression is not valid or can't be evaluated.
   */
  XPathResult evaluate(String expression, int kind) throws XPathException2;
}
