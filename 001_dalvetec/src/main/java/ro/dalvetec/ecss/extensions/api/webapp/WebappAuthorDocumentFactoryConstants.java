package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Constants for creation of the Editing context models (see*DocumentModels)
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public interface WebappAuthorDocumentFactoryConstants {
  /**
   * The context model of the current page stored in the session. Used internally by the client-server
   * synchronization code. 
   */
  String EDITING_CONTEXT_MODEL_ATTR = "ro.dalvetec.ecss.webapp.c";
  
  /**
   * An option to track the ETag (that is returned during download).
   */
  String ETAG_RECORD_LOADING_OPTION_KEY = "contentEtagRecord";
  
  /**
   * An option to send the ETag to the CMS during content upload.
   */
  String SEND_ETAG_ON_SAVE_LOADING_OPTION_KEY = "sendEtagOnSave";
}
