package ro.dalvetec.ecss.dom.wrappers;

/**
 * The serialization info.
 */
public interface SerializationInfo {
  /** The all disabled. */
  int ALL_DISABLED = 0;

  /** The marks manager. */
  Object marksManager = null;
}
