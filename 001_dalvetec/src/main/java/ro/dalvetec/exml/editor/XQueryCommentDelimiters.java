package ro.dalvetec.exml.editor;

/**
 * The XQuery comments: <code>(: :)</code>, which may nest.
 */
public class XQueryCommentDelimiters extends LanguageDelimiters {

  /**
   * Creates the delimiters.
   */
  public XQueryCommentDelimiters() {
    super("XQuery", "(:", ":)", "(:", ":)");
  }
}
