package ro.dalvetec.ui.application.security;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Response type from Trusted Hosts Lookup EXtension.
 */
@API(
    type=APIType.NOT_EXTENDABLE,
    src=SourceType.PUBLIC
)
public enum ResponseType {
  /**
   * Trusted response.
   */
  TRUSTED,
  /**
   * Unknown response.
   */
  UNKNOWN, 
  /**
   * Untrusted response.
   */
  UNTRUSTED;
}
