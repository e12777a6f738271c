package ro.dalvetec.find;

/**
 * What the search of a {@link Searchable} supports: the find dialog enables its options by it.
 */
public interface FindState {

  /** @return <code>true</code> if wildcards can be used. */
  boolean supportsWildcards();

  /** @return <code>true</code> if the search can be case sensitive. */
  boolean supportsMatchCase();

  /** @return <code>true</code> if regular expressions can be used. */
  boolean supportsRegex();

  /** @return <code>true</code> if the search can go down from the caret only. */
  boolean supportsDownSearch();

  /** @return <code>true</code> if the replacements are made in a working copy. */
  boolean usesWorkingCopy();

  /** @return <code>true</code> if the matches are highlighted (and an XPath filter applies). */
  boolean hasHighlights();

  /** @return <code>true</code> if the search can go forward and backward. */
  boolean supportsDirectionalSearch();

  /** @return The replace design, or <code>null</code>. */
  String getReplaceDesign();

  /** @param destructive <code>true</code> when a replacement cannot be undone. */
  void setDestructive(boolean destructive);
}
