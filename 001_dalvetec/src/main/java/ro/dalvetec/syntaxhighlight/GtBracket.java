package ro.dalvetec.syntaxhighlight;

/**
 * The closing bracket of a tag being painted: none, '&gt;', or '/&gt;' of an empty element.
 */
public enum GtBracket {
  /** No closing bracket. */
  NO_GT,
  /** '&gt;'. */
  GT,
  /** '/&gt;'. */
  GT_SLASH
}
