package ro.dalvetec.exml.workspace.api.options;

import java.util.List;

/**
 * The data source access.
 */
public interface DataSourceAccess {
  /**
   * Get data source connection info.
   * @param connectionName The connection name.
   * @return The data source connection info.
   */
  DataSourceConnectionInfo getDataSourceConnectionInfo(String connectionName);

  /**
   * Get available data source connection infos.
   * @return The available data source connection infos.
   */
  List<DataSourceConnectionInfo> getAvailableDataSourceConnectionInfos();
}
