package ro.dalvetec.exml.editor;

/**
 * The XML comments: <code>&lt;!-- --&gt;</code>; inside a comment, <code>--</code> becomes
 * <code>- -</code>.
 */
public class DefaultLanguageDelimiters extends LanguageDelimiters {

  /**
   * Creates the delimiters.
   */
  public DefaultLanguageDelimiters() {
    super("XML", "<!--", "-->", "<!- -", "- ->", "--");
  }
}
