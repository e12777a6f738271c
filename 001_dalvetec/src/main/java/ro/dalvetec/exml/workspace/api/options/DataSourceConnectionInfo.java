package ro.dalvetec.exml.workspace.api.options;

/**
 * The data source connection info.
 */
public interface DataSourceConnectionInfo {
}
