package ro.dalvetec.ecss.webapp.plugin;

import ro.dalvetec.ecss.webapp.ParameterMap;

/**
 * Checks if the opened document is editable.
 */
public class CollaborationModeChecker {
  /**
   * Parsed form of the request parameters.
   */
  private final ParameterMap session;
  
  
  /**
   * Constructor.
   * 
   * @param session Parsed form of the request parameters.
   */
  public CollaborationModeChecker(ParameterMap session) {
    this.session = session;
  }

  /**
   * @return <code>true</code> if the document is editable. 
   */
  public boolean isEditable() {
    // Editable only outside preview mode and outside a "sharedSession" room; a missing room type
    // counts as editable.
    return !session.getBoolean("previewMode") && !"sharedSession".equals(session.getString("room-type"));
  }
}
