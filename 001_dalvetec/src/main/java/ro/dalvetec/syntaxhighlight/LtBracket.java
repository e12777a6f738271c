package ro.dalvetec.syntaxhighlight;

/**
 * The opening bracket of a tag being painted: none, '&lt;' of a start tag, or '&lt;/' of an end
 * tag.
 */
public enum LtBracket {
  /** No opening bracket. */
  NO_LT,
  /** '&lt;'. */
  LT,
  /** '&lt;/'. */
  LT_SLASH
}
