package ro.dalvetec.exml.options;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.model.persistence.Persister;

/**
 * Interface for DbConnection persistence
 */
public interface DbConnectionPersister extends Persister {
	
	/**
	 * Internally store connection.
	 * @param connection The data source driver info.
	 * @return The connection info.
	 */
	DBConnectionInfo internalSave(DBSourceDriverInfo connection);
	
	/**
	 * Loads the given connection info.
	 * @param info The connection info.
	 */
	void loadData(DBConnectionInfo info);

}
