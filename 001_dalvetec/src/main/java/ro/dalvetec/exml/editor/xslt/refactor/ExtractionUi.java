package ro.dalvetec.exml.editor.xslt.refactor;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Asks the user where to move a part of a stylesheet (the new stylesheet and whether it is
 * included or imported), and tells why it cannot be moved.
 */
public interface ExtractionUi {
  /**
   * The choice of the user.
   */
  class Selection {
    /**
     * The location of the new stylesheet.
     */
    public final String href;
    /**
     * How it is joined: XsltRefactoring.MODE_INCLUDE or MODE_IMPORT.
     */
    public final byte kind;

    /**
     * Constructor.
     *
     * @param href The location of the new stylesheet.
     * @param kind How it is joined: XsltRefactoring.MODE_INCLUDE or MODE_IMPORT.
     */
    public Selection(String href, byte kind) {
      this.href = href;
      this.kind = kind;
    }
  }

  /**
   * @param prefixAndSuffix The text of the new stylesheet before and after the moved part.
   * @param selectedLocalPath The location proposed for the new stylesheet.
   * @param indentPattern The indent of the moved part.
   * @param mapping The namespace mappings of the moved part.
   * @return The choice of the user, or <code>null</code> when canceled.
   */
  Selection selectExtraction(String[] prefixAndSuffix, String selectedLocalPath, String indentPattern,
      ProxyNamespaceMapping mapping);

  /**
   * @param message Why the part cannot be moved.
   */
  void showError(String message);
}
