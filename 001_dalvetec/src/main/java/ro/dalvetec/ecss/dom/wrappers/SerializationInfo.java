package ro.dalvetec.ecss.dom.wrappers;

/**
 * The serialization info.
 */
public enum SerializationInfo {
  /** All disabled. */
  ALL_DISABLED;

  /** The marks manager. */
  public Object marksManager;

  /**
   * The usage values.
   */
  public enum Usage {
    /** Serialize. */
    SERIALIZE,
    /** Xpath only xinclude expand. */
    XPATH_ONLY_XINCLUDE_EXPAND,
    /** Xquery update. */
    XQUERY_UPDATE
  }
}
