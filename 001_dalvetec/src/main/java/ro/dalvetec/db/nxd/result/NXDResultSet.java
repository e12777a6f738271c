package ro.dalvetec.db.nxd.result;

/**
 * The result of an XQuery run on a data source: its items, read one after the other, each
 * serialized.
 */
public interface NXDResultSet {

  /**
   * Moves to the next item of the result.
   *
   * @return <code>true</code> if there is one.
   * @throws XQueryExecutionException The engine failed while it gave the item.
   */
  boolean next() throws XQueryExecutionException;

  /**
   * @return The current item, serialized.
   * @throws XQueryExecutionException The item cannot be read.
   */
  String getItem() throws XQueryExecutionException;

  /**
   * Frees what the result holds in the data source.
   */
  void close();
}
