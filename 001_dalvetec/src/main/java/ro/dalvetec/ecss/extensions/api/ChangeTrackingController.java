package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * Accepts or rejects the tracked changes of a document and gives them.
 */
public interface ChangeTrackingController {
  /**
   * @return <code>true</code> when the edits are recorded as tracked changes.
   */
  boolean isTrackingChanges();

  /**
   * Accepts the tracked changes that touch a range.
   *
   * @param start The start offset.
   * @param end The end offset.
   */
  void accept(int start, int end);

  /**
   * Accepts the tracked changes of a selection.
   *
   * @param start The start offset of the selection.
   * @param end The end offset of the selection, excluded.
   */
  void acceptSelection(int start, int end);

  /**
   * Accepts a tracked change.
   *
   * @param highlight The change.
   */
  void accept(AuthorPersistentHighlight highlight);

  /**
   * Rejects the tracked changes that touch a range.
   *
   * @param start The start offset.
   * @param end The end offset.
   */
  void reject(int start, int end);

  /**
   * Rejects the tracked changes of a selection.
   *
   * @param start The start offset of the selection.
   * @param end The end offset of the selection, excluded.
   */
  void rejectSelection(int start, int end);

  /**
   * Rejects a tracked change.
   *
   * @param highlight The change.
   */
  void reject(AuthorPersistentHighlight highlight);

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return The tracked changes that touch the range.
   */
  AuthorPersistentHighlight[] getChangeHighlights(int startOffset, int endOffset);

  /**
   * @return All the tracked changes.
   */
  AuthorPersistentHighlight[] getChangeHighlights();

  /**
   * @return The tracked changes of attributes.
   */
  AuthorPersistentHighlight[] getAttributeChangeHighlights();
}
