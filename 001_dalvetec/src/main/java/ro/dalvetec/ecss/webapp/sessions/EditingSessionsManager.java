package ro.dalvetec.ecss.webapp.sessions;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;

/**
 * The editing sessions manager.
 */
public class EditingSessionsManager {
  /**
   * Gets the instance.
   */
  public static List<AuthorDocumentModel> getInstance() {
    return null;
  }
}
