package ro.dalvetec.exml.editor.kb.format;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells which attribute values hold an expression that the expression formatter may indent:
 * the XPath attributes of the XSLT instructions.
 */
public class AttributeFormatChecker {

  /**
   * The local names of the attributes whose value is an expression.
   */
  private static final Set<String> EXPRESSION_ATTRIBUTES = new HashSet<String>(Arrays.asList(
      "select", "test", "group-by", "group-adjacent", "use", "value", "initial-value", "context-item"));

  /**
   * The elements whose <code>value</code> attribute is an expression and not text.
   */
  private static final Set<String> VALUE_EXPRESSION_ELEMENTS = new HashSet<String>(Arrays.asList(
      "number", "accumulator-rule", "evaluate", "assert"));

  /**
   * Private constructor.
   */
  private AttributeFormatChecker() {
  }

  /**
   * @param elementLocalName The local name of the element.
   * @param attributeLocalName The local name of the attribute.
   * @param owner The formatting of the document the attribute stands in.
   * @return <code>true</code> when the attribute value is an expression to format.
   */
  public static boolean shouldFormat(String elementLocalName, String attributeLocalName,
      FormattingContext owner) {
    boolean expression = EXPRESSION_ATTRIBUTES.contains(attributeLocalName);
    if (expression && "value".equals(attributeLocalName)) {
      expression = VALUE_EXPRESSION_ELEMENTS.contains(elementLocalName);
    }
    return expression;
  }
}
