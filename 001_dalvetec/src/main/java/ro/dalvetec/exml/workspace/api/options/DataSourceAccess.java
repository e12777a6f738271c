package ro.dalvetec.exml.workspace.api.options;

/**
 * The data source access.
 */
public interface DataSourceAccess {
}
