package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * The range.
 */
public interface Range extends AuthorPersistentHighlight {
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
   * Tells if equal to.
   */
  boolean isEqualTo(Range range);
}
