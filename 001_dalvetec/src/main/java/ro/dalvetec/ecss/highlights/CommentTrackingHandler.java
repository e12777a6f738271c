package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.changetracking.ChangeTrackingManager;
import ro.dalvetec.ecss.extensions.api.MarkerSerializationHandler;

/**
 * Gives access to the tracked changes and to the comments.
 */
public interface CommentTrackingHandler extends MarkerSerializationHandler {
  
  /**
   * @see LayoutContext#getTrackChanges()
   */
  public ChangeTrackingManager getTrackChanges();

  /**
   * @see LayoutContext#getComments()
   */
  public PersistentHighlightManager getComments();
}
