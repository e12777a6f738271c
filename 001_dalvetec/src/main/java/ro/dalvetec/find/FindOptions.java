package ro.dalvetec.find;

/**
 * How to match the text to find: case, whole words, regular expression and its flags.
 */
public class FindOptions {

  private final boolean caseSensitive;
  private final boolean wholeWords;
  private final boolean regexp;
  private final boolean dotMatchesAll;

  /** Plain text, case insensitive, anywhere. */
  public FindOptions() {
    this(false, false, false, false);
  }

  /**
   * @param caseSensitive <code>true</code> to match case.
   * @param wholeWords <code>true</code> to match whole words only.
   * @param regexp <code>true</code> when the text is a regular expression.
   * @param dotMatchesAll <code>true</code> for a regular expression whose "." matches line ends too.
   */
  public FindOptions(boolean caseSensitive, boolean wholeWords, boolean regexp, boolean dotMatchesAll) {
    this.caseSensitive = caseSensitive;
    this.wholeWords = wholeWords;
    this.regexp = regexp;
    this.dotMatchesAll = dotMatchesAll;
  }

  /** @return <code>true</code> to match case. */
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  /** @return <code>true</code> to match whole words only. */
  public boolean isWholeWords() {
    return wholeWords;
  }

  /** @return <code>true</code> when the text is a regular expression. */
  public boolean isRegexp() {
    return regexp;
  }

  /** @return <code>true</code> when "." matches line ends too. */
  public boolean isDotMatchesAll() {
    return dotMatchesAll;
  }

  /** @return <code>true</code> when "^" and "$" match at line ends: for regular expressions. */
  public boolean isMultilineSearch() {
    return regexp;
  }

  /** @return <code>false</code>: characters match by their code points. */
  public boolean isCanonicalEquivalence() {
    return false;
  }
}
