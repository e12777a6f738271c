package ro.dalvetec.annotations.api;

/**
 * How an API type may be used by outside code.
 */
public enum APIType {
  /**
   * Internal, not meant for outside code.
   */
  INTERNAL,
  /**
   * Outside code may use it but not extend or implement it.
   */
  NOT_EXTENDABLE,
  /**
   * Outside code may extend or implement it.
   */
  EXTENDABLE
}
