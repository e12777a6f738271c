package ro.dalvetec.exml.workspace.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Different statuses that may apply for different editor operations, are defined.
 * 
 *
 */
@API(src = SourceType.PUBLIC, type = APIType.NOT_EXTENDABLE)
public enum OperationStatus {
  /** A neutral operation status. */
  NEUTRAL,
  /** The operation has been successfully completed. */
  SUCCESSFUL,
  /** The operation has been successfully completed but problems have been detected. */
  SUCCESSFUL_WITH_WARNINGS,
  /** The operation has completed with failed status. */
  FAILED,
}
