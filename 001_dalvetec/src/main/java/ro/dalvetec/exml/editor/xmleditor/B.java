package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;

/**
 * Formatting of the results of the database queries, under the names the database sessions call.
 */
public final class B {

  /**
   * Private constructor: holds the nested formatter only.
   */
  private B() {
  }

  /**
   * Formats query results.
   */
  public static final class C {

    /**
     * Private constructor: static methods only.
     */
    private C() {
    }

    /**
     * Formats and indents an XML result; a result that is not well-formed is returned as it is.
     *
     * @param result The result.
     * @return The formatted result.
     */
    public static String A(String result) {
      return PrettyPrinter.format(result);
    }
  }
}
