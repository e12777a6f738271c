package ro.dalvetec.exml.workspace.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Application platform.
 */
@API(src = SourceType.PUBLIC,type = APIType.NOT_EXTENDABLE)
public enum Platform {
  /**
   * Standalone application.
   */
  STANDALONE,
  /**
   * Eclipse application.
   */
  ECLIPSE,
  /**
   * Web application.
   */
  WEBAPP;
}
