package ro.dalvetec.ecss.extensions.api.highlights;

import java.util.LinkedHashMap;
import ro.dalvetec.ecss.dita.reference.keyref.ReadOnlyMappedMap;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author persistent highlight.
 */
public interface AuthorPersistentHighlight {
  /** The persistent highlight type. */
  ReadOnlyMappedMap PersistentHighlightType = null;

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
  AuthorNode getStartOffset();

  /**
   * Gets the type.
   */
  PersistentHighlightType getType();
}
