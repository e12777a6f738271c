package ro.dalvetec.db.nxd.result;

/**
 * The result of an XQuery run on a native XML database.
 */
public interface NXDResultSet {
}
