package ro.dalvetec.ecss.webapp.actions;

import java.util.Map;
import ro.dalvetec.ecss.webapp.BaseAuthorDocumentModel;

/**
 * The actions provider.
 */
public interface ActionsProvider {
  /**
   * Gets the actions.
   */
  Map<String, ?> getActions();

  /**
   * Sets the document model.
   */
  void setDocumentModel(BaseAuthorDocumentModel baseAuthorDocumentModel);
}
