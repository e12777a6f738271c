package ro.dalvetec.ecss.strictediting;

/**
 * The author fragment content description.
 */
public interface AuthorFragmentContentDescription {
  /** The text content description. */
  int TEXT_CONTENT_DESCRIPTION = 0;
}
