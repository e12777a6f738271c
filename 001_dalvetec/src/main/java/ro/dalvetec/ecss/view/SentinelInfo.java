package ro.dalvetec.ecss.view;

/**
 * The sentinel info.
 */
public interface SentinelInfo {
  /**
   * Gets the node.
   */
  Object getNode();

  /**
   * Tells if start.
   */
  boolean isStart();
}
