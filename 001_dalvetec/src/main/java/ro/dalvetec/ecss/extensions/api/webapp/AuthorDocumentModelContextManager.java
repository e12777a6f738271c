package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.webapp.WebappContext;

/**
 * Static helpers that pair installing or uninstalling the webapp context with clearing the model's
 * messages.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public class AuthorDocumentModelContextManager {

  /**
   * Installs the webapp context and clears the messages of the given document model.
   * 
   * @param model The document model.
   */
  public static void installContext(AuthorDocumentModel model) {
    // The context is installed even for a null model; only clearing messages needs a model.
    // Messages are cleared on both install and uninstall, so none survive past uninstall.
    WebappContext.install();
    if(model != null){
      model.getMessageProvider().clearMessages();
    }
  }

  /**
   * Uninstalls the webapp context and clears the messages of the given document model.
   * 
   * @param model The document model.
   */
  public static void uninstallContext(AuthorDocumentModel model) {
    WebappContext.uninstall();
    if(model != null){
      model.getMessageProvider().clearMessages();
    }
  }

}
