package ro.dalvetec.xml.xpath;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks that an XPath expression received from outside (a web client, a framework argument) only
 * reads the document it is evaluated on: it may not read other resources, the environment or the
 * system, nor call extension functions.
 */
public class SafeXPathChecker {

  /**
   * The expression calls a function it may not call.
   */
  public static class UnsafeXPathException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param message What is not allowed.
     */
    public UnsafeXPathException(String message) {
      super(message);
    }
  }

  /** The standard functions that read other resources, the environment or the system. */
  private static final Set<String> UNSAFE_FUNCTIONS = new HashSet<String>(Arrays.asList(
      "doc", "document", "doc-available", "collection", "uri-collection", "unparsed-text",
      "unparsed-text-lines", "unparsed-text-available", "json-doc", "environment-variable",
      "available-environment-variables", "system-property", "function-lookup", "load-xquery-module",
      "transform", "put"));

  /** The prefixes of the standard function libraries. */
  private static final Set<String> STANDARD_PREFIXES = new HashSet<String>(Arrays.asList(
      "fn", "xs", "math", "map", "array"));

  /** A function call: a name, possibly prefixed, followed by '('. */
  private static final Pattern FUNCTION_CALL = Pattern.compile(
      "(?<![\\w.\\-:$@])((?:[\\p{L}_][\\w.\\-]*:)?[\\p{L}_][\\w.\\-]*)\\s*\\(");

  /**
   * Checks an expression.
   *
   * @param xpath The expression.
   * @throws UnsafeXPathException When it calls an extension function, a function of the
   *           standard library that reads outside the document, or names a function by URI.
   */
  public void check(String xpath) throws UnsafeXPathException {
    if (xpath == null) {
      return;
    }
    String code = withoutLiterals(xpath);
    if (code.contains("Q{")) {
      throw new UnsafeXPathException("Functions may not be named by URI: " + xpath);
    }
    Matcher matcher = FUNCTION_CALL.matcher(code);
    while (matcher.find()) {
      String name = matcher.group(1);
      int colon = name.indexOf(':');
      String prefix = colon != -1 ? name.substring(0, colon) : null;
      String localName = name.substring(colon + 1);
      if (prefix != null && !STANDARD_PREFIXES.contains(prefix)) {
        throw new UnsafeXPathException("Extension functions may not be called: " + name);
      }
      if ((prefix == null || "fn".equals(prefix)) && UNSAFE_FUNCTIONS.contains(localName)) {
        throw new UnsafeXPathException("The function may not be called: " + name);
      }
    }
  }

  /**
   * @return The expression with the content of its string literals and comments blanked, so text
   *         in them is not taken for calls.
   */
  private static String withoutLiterals(String xpath) {
    StringBuilder sb = new StringBuilder(xpath.length());
    char quote = 0;
    int commentDepth = 0;
    for (int i = 0; i < xpath.length(); i++) {
      char c = xpath.charAt(i);
      if (commentDepth > 0) {
        if (c == ':' && i + 1 < xpath.length() && xpath.charAt(i + 1) == ')') {
          commentDepth--;
          i++;
        } else if (c == '(' && i + 1 < xpath.length() && xpath.charAt(i + 1) == ':') {
          commentDepth++;
          i++;
        }
        sb.append(' ');
      } else if (quote != 0) {
        sb.append(c == quote ? c : ' ');
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        quote = c;
        sb.append(c);
      } else if (c == '(' && i + 1 < xpath.length() && xpath.charAt(i + 1) == ':') {
        commentDepth = 1;
        i++;
        sb.append(' ');
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
