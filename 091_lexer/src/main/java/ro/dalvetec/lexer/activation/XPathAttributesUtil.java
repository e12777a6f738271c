package ro.dalvetec.lexer.activation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The XSLT elements whose attributes hold XPath expressions or patterns.
 */
public final class XPathAttributesUtil {

  /** Element local name to its XPath attributes. */
  private static final Map<String, List<String>> XSL_XPATH_ATTRIBUTES;
  static {
    Map<String, List<String>> m = new HashMap<String, List<String>>();
    m.put("accumulator", Arrays.asList("initial-value"));
    m.put("accumulator-rule", Arrays.asList("match", "select"));
    m.put("analyze-string", Arrays.asList("select"));
    m.put("apply-templates", Arrays.asList("select"));
    m.put("assert", Arrays.asList("test", "select"));
    m.put("attribute", Arrays.asList("select"));
    m.put("break", Arrays.asList("select"));
    m.put("catch", Arrays.asList("select"));
    m.put("comment", Arrays.asList("select"));
    m.put("copy", Arrays.asList("select"));
    m.put("copy-of", Arrays.asList("select"));
    m.put("evaluate", Arrays.asList("xpath", "context-item", "namespace-context", "with-params"));
    m.put("for-each", Arrays.asList("select"));
    m.put("for-each-group", Arrays.asList("select", "group-by", "group-adjacent", "group-starting-with", "group-ending-with"));
    m.put("fork", Collections.<String>emptyList());
    m.put("if", Arrays.asList("test"));
    m.put("iterate", Arrays.asList("select"));
    m.put("key", Arrays.asList("match", "use"));
    m.put("map-entry", Arrays.asList("key", "select"));
    m.put("merge-key", Arrays.asList("select"));
    m.put("merge-source", Arrays.asList("for-each-item", "for-each-source", "select"));
    m.put("message", Arrays.asList("select"));
    m.put("namespace", Arrays.asList("select"));
    m.put("number", Arrays.asList("value", "select", "count", "from"));
    m.put("on-completion", Arrays.asList("select"));
    m.put("on-empty", Arrays.asList("select"));
    m.put("on-non-empty", Arrays.asList("select"));
    m.put("param", Arrays.asList("select"));
    m.put("perform-sort", Arrays.asList("select"));
    m.put("processing-instruction", Arrays.asList("select"));
    m.put("sequence", Arrays.asList("select"));
    m.put("sort", Arrays.asList("select"));
    m.put("template", Arrays.asList("match"));
    m.put("try", Arrays.asList("select"));
    m.put("value-of", Arrays.asList("select"));
    m.put("variable", Arrays.asList("select"));
    m.put("when", Arrays.asList("test"));
    m.put("with-param", Arrays.asList("select"));
    XSL_XPATH_ATTRIBUTES = Collections.unmodifiableMap(m);
  }

  private XPathAttributesUtil() {
  }

  /**
   * @return XSLT element local names mapped to the local names of their XPath attributes.
   */
  public static Map<String, List<String>> getStylesheetElementsToXPathAttributesMap() {
    return XSL_XPATH_ATTRIBUTES;
  }
}
