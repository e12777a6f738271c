package ro.dalvetec.exml.masterfiles;

/**
 * The request type.
 */
public enum RequestType {
  /** get master files. */
  GET_MASTER_FILES,
  /** get direct reachable resources. */
  GET_DIRECT_REACHABLE_RESOURCES,
  /** get all reachable resources. */
  GET_ALL_REACHABLE_RESOURCES,
  /** get direct incoming resources. */
  GET_DIRECT_INCOMING_RESOURCES,
  ;
}
