package ro.dalvetec.util.editorvars;

/**
 * Evaluates an XPath expression returning a textual value.
 */
public interface XPathValueEvaluator {
  /**
   * May return null when the evaluation yields no result.
   */
  String evaluate(String expression, String contextUrl) throws Exception;
}
