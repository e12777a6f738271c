package ro.dalvetec.ecss.extensions.api;

import java.util.LinkedHashMap;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;

/**
 * The marker serialization handler.
 */
public interface MarkerSerializationHandler {
  /**
   * After serialize editable reference.
   */
  void afterSerializeEditableReference();

  /**
   * Before serialize editable reference.
   */
  void beforeSerializeEditableReference(ReviewController reviewController);

  /**
   * Gets the modified marker properties.
   */
  LinkedHashMap<String, String> getModifiedMarkerProperties(AuthorPersistentHighlight authorPersistentHighlight);

  /**
   * Should serialize persistent marker.
   */
  boolean shouldSerializePersistentMarker(AuthorPersistentHighlight authorPersistentHighlight);
}
