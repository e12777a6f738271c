package ro.dalvetec.exml.editor.xslt.components.xpath;

/**
 * Finds the names and the embedded expressions of XPath texts: the names of an expression
 * (outside its string literals), the expressions between the braces of an attribute value
 * template, and the arguments of function calls.
 */
public final class XPathNames {

  /**
   * Static methods only.
   */
  private XPathNames() {
  }

  /**
   * Gives the names (QNames, variable names without their "$") of an XPath expression.
   *
   * @param xpath The expression.
   * @param callback Receives each name and where it starts.
   */
  public static void forEachName(String xpath, NameCallback callback) {
    int i = 0;
    int length = xpath.length();
    while (i < length) {
      char c = xpath.charAt(i);
      if (c == '"' || c == '\'') {
        int end = xpath.indexOf(c, i + 1);
        i = end == -1 ? length : end + 1;
      } else if (isNameStart(c)) {
        int start = i;
        i++;
        while (i < length && (isNameChar(xpath.charAt(i))
            || (xpath.charAt(i) == ':' && i + 1 < length && isNameStart(xpath.charAt(i + 1))
                && (i + 1 >= length || xpath.charAt(i + 1) != ':')))) {
          i++;
        }
        callback.accept(xpath.substring(start, i), start);
      } else if (Character.isDigit(c) || c == '.') {
        i++;
        while (i < length && (Character.isLetterOrDigit(xpath.charAt(i)) || xpath.charAt(i) == '.')) {
          i++;
        }
      } else {
        i++;
      }
    }
  }

  /**
   * @param c A character.
   * @return <code>true</code> when a name may start with it.
   */
  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_';
  }

  /**
   * @param c A character.
   * @return <code>true</code> when a name may contain it.
   */
  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
  }

  /**
   * Finds where the expression the end of an attribute value is in starts: after the last brace of
   * an attribute value template that is not closed ("{{" is a literal brace).
   *
   * @param attributeValue The attribute value up to the caret.
   * @return The offset after the open brace, or -1 when the end is not in an expression.
   */
  public static int getXPathExpressionStart(String attributeValue) {
    int start = -1;
    char quote = 0;
    int length = attributeValue.length();
    for (int i = 0; i < length; i++) {
      char c = attributeValue.charAt(i);
      if (start == -1) {
        if (c == '{') {
          if (i + 1 < length && attributeValue.charAt(i + 1) == '{') {
            i++;
          } else {
            start = i + 1;
          }
        } else if (c == '}' && i + 1 < length && attributeValue.charAt(i + 1) == '}') {
          i++;
        }
      } else if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == '}') {
        start = -1;
      }
    }
    return start;
  }

  /**
   * @param attributeValue The attribute value up to the caret.
   * @return <code>true</code> when the caret is inside an expression of an attribute value template.
   */
  public static boolean isInXPathExpression(String attributeValue) {
    return attributeValue != null && getXPathExpressionStart(attributeValue) != -1;
  }

  /**
   * Finds where the last argument of the function call the text ends in starts.
   *
   * @param xpath An XPath text, up to the caret.
   * @return The offset after the last "(" or "," that is not closed or in a string, or -1.
   */
  public static int indexOfLastArgumentSeparator(String xpath) {
    int depth = 0;
    char quote = 0;
    int[] separators = new int[xpath.length() + 1];
    separators[0] = -1;
    for (int i = 0; i < xpath.length(); i++) {
      char c = xpath.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == '(') {
        depth++;
        separators[depth] = i + 1;
      } else if (c == ')') {
        if (depth > 0) {
          depth--;
        }
      } else if (c == ',' && depth > 0) {
        separators[depth] = i + 1;
      }
    }
    return depth > 0 ? separators[depth] : -1;
  }
}
