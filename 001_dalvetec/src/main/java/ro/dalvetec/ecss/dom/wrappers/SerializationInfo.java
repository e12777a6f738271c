package ro.dalvetec.ecss.dom.wrappers;

/**
 * The serialization info.
 */
public interface SerializationInfo {
  /** The all disabled. */
  int ALL_DISABLED = 0;

  /** The marks manager. */
  Object marksManager = null;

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
