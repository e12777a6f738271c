package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * A marker or highlight over a range of the document, ordered by its offsets.
 */
public interface Range extends AuthorPersistentHighlight, Comparable<Range> {
  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the type.
   */
  PersistentHighlightType getType();

  /**
   * @param range Another range, may be <code>null</code>.
   * @return <code>true</code> if it is of the same kind with the same properties, wherever it is.
   */
  boolean isEqualTo(Range range);
}
