package ro.dalvetec.exml.workspace.api.options;

/**
 * The data source connection info.
 */
public interface DataSourceConnectionInfo {
  /**
   * Get property.
   * @param key The key.
   * @return The property.
   */
  Object getProperty(String key);
}
