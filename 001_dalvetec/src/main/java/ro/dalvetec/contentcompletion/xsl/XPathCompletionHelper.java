package ro.dalvetec.contentcompletion.xsl;

import java.util.List;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xsl.annotations.XslAnnotationRegistry;
import ro.dalvetec.contentcompletion.xsl.annotations.functions.FunctionsCategory;

/**
 * Helps XPath completion in XSLT 3.0 and later: after a prefix bound to the namespace of the map,
 * array or math functions, proposes those functions.
 */
public final class XPathCompletionHelper {

  /** The function libraries that are used through a prefix. */
  private static final FunctionsCategory[] PREFIXED_CATEGORIES = {
      FunctionsCategory.XPATH_30_MAP, FunctionsCategory.XPATH_30_ARRAY, FunctionsCategory.XPATH_30_MATH,
      FunctionsCategory.XPATH_40_MAP, FunctionsCategory.XPATH_40_ARRAY};

  /**
   * No instances.
   */
  private XPathCompletionHelper() {
  }

  /**
   * Adds the functions of the namespace bound to the prefix typed before an offset of an XPath
   * expression (as <code>map:</code> in <code>count(map:</code>), written with that prefix.
   *
   * @param proposals The proposals to add to.
   * @param expression The XPath expression.
   * @param offset Where the typed name ends in it.
   * @param mapping The prefixes bound in the document.
   */
  public static void addPrefixedFunctions(List<CIValue> proposals, String expression, int offset,
      ProxyNamespaceMapping mapping) {
    if (expression == null || mapping == null) {
      return;
    }
    int end = Math.min(Math.max(offset, 0), expression.length());
    int start = end;
    while (start > 0 && isNameChar(expression.charAt(start - 1))) {
      start--;
    }
    String name = expression.substring(start, end);
    int colon = name.indexOf(':');
    if (colon <= 0) {
      return;
    }
    String prefix = name.substring(0, colon);
    String namespace = mapping.getNamespaceForPrefix(prefix);
    if (namespace == null) {
      return;
    }
    for (FunctionsCategory category : PREFIXED_CATEGORIES) {
      for (XmlCompletionItem function : XslAnnotationRegistry.getInstance().getFunctions(category)) {
        if (namespace.equals(function.getNamespace())) {
          XmlCompletionItem prefixed = function.clone();
          prefixed.setPrefix(prefix);
          proposals.add(prefixed);
        }
      }
    }
  }

  /**
   * @param ch A character.
   * @return <code>true</code> for a character of a qualified name.
   */
  private static boolean isNameChar(char ch) {
    return Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == '.' || ch == ':';
  }
}
