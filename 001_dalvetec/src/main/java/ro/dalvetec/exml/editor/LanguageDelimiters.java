package ro.dalvetec.exml.editor;

/**
 * The comment delimiters of a language, toggled around a selection. Inside a comment, the
 * delimiters and the symbols that would end it take a nested form.
 */
public abstract class LanguageDelimiters {

  /**
   * The start of a comment.
   */
  public final String startDelimiter;

  /**
   * The end of a comment.
   */
  public final String endDelimiter;

  /**
   * The form the start of a comment takes inside another comment.
   */
  public final String nestedStartDelimiter;

  /**
   * The form the end of a comment takes inside another comment.
   */
  public final String nestedEndDelimiter;

  /**
   * The name of the syntax highlighting of the language.
   */
  private final String tokenMarkerName;

  /**
   * The symbols that cannot stand inside a comment.
   */
  private final String[] nestedSymbols;

  /**
   * Creates the delimiters.
   *
   * @param tokenMarkerName The name of the syntax highlighting of the language.
   * @param startDelimiter The start of a comment.
   * @param endDelimiter The end of a comment.
   * @param nestedStartDelimiter The start of a comment inside another one.
   * @param nestedEndDelimiter The end of a comment inside another one.
   * @param nestedSymbols The symbols that cannot stand inside a comment.
   */
  protected LanguageDelimiters(String tokenMarkerName, String startDelimiter, String endDelimiter,
      String nestedStartDelimiter, String nestedEndDelimiter, String... nestedSymbols) {
    this.tokenMarkerName = tokenMarkerName;
    this.startDelimiter = startDelimiter;
    this.endDelimiter = endDelimiter;
    this.nestedStartDelimiter = nestedStartDelimiter;
    this.nestedEndDelimiter = nestedEndDelimiter;
    this.nestedSymbols = nestedSymbols;
  }

  /**
   * Returns the name of the syntax highlighting of the language.
   *
   * @return The name.
   */
  public String getTokenMarkerName() {
    return tokenMarkerName;
  }

  /**
   * Returns the symbols that cannot stand inside a comment.
   *
   * @return The symbols.
   */
  public String[] getNestedSymbols() {
    return nestedSymbols.clone();
  }

  /**
   * Returns the form a symbol takes inside a comment: its characters separated by spaces.
   *
   * @param symbol The symbol, like <code>--</code>.
   * @return The nested form, like <code>- -</code>.
   */
  public String toNestedForm(String symbol) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < symbol.length(); i++) {
      if (i > 0) {
        sb.append(' ');
      }
      sb.append(symbol.charAt(i));
    }
    return sb.toString();
  }
}
