package ro.dalvetec.ecss.strictediting;

/**
 * Descriptions of the content of fragments.
 */
public interface AuthorFragmentContentDescription {
  /** The description of plain text: inline, with no element. */
  AuthorNodeContentDescription TEXT_CONTENT_DESCRIPTION =
      new AuthorNodeContentDescription(null, false, 0, 0, true, null);
}
