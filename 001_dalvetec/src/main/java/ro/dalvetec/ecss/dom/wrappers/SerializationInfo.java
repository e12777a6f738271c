package ro.dalvetec.ecss.dom.wrappers;

/**
 * The serialization info.
 */
public interface SerializationInfo {
  /** The usage. */
  Object Usage = null;
}
