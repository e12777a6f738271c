package ro.dalvetec.ecss.webapp.sessions;

import ro.dalvetec.ecss.webapp.license.SessionFactory;

/**
 * The editing sessions manager.
 */
public class EditingSessionsManager {
  /**
   * Gets the instance.
   */
  public static SessionFactory getInstance() {
    return null;
  }
}
