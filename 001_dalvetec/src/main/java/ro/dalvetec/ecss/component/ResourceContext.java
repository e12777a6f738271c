package ro.dalvetec.ecss.component;

/**
 * The resource context.
 */
public interface ResourceContext {
  /**
   * Tells if available.
   */
  boolean isAvailable();

  /**
   * Tells if local.
   */
  boolean isLocal();
}
