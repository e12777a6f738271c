package ro.dalvetec.exml.workspace.api.editor.page.ditamap.model;

import java.net.URL;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * The ditamap model.
 */
public interface DITAMapModel {
  /**
   * Get controller.
   * @return The controller.
   */
  AuthorDocumentControllerImpl getController();

  /**
   * Get keys manager.
   * @return The keys manager.
   */
  ContextKeyManager getKeysManager();

  /**
   * Get url.
   * @return The url.
   */
  URL getUrl();
}
