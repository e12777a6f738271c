package ro.dalvetec.db;

/**
 * The result of a query run on a data source, shown in the results area.
 */
public interface QueryResult extends ResultsModel {
}
