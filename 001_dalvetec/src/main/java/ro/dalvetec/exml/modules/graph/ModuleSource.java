package ro.dalvetec.exml.modules.graph;

/**
 * The module source.
 */
public interface ModuleSource {
  /**
   * Get system id.
   * @return The system id.
   */
  String getSystemId();
}
