package ro.dalvetec.ecss.extensions.api.highlights;

import java.util.LinkedHashMap;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * The author persistent highlight.
 */
public interface AuthorPersistentHighlight {
  /** The persistent highlight type. */
  Object PersistentHighlightType = null;

  /**
   * Gets the cloned properties.
   */
  LinkedHashMap getClonedProperties();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the property.
   */
  String getProperty(String text);

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the type.
   */
  PersistentHighlightType getType();
}
