package ro.dalvetec.db.nxd.postgres;

import java.sql.SQLException;
import java.util.List;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.auth.PasswordProvider;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.db.DBOperationException;
import ro.dalvetec.db.DBTableModel;

/**
 * Session for a POSTGRESQL database.
 */
public class PostgresSession extends NxdSession {

	/**
	 * @param dbConn The connection info.
	 * @param passwordProvider The password provider.
	 */
	public PostgresSession(DBConnectionInfo dbConn, PasswordProvider passwordProvider) {
		// The connection info and password provider go unchanged to NxdSession.
		super(dbConn, passwordProvider);
	}

	/**
	 * Creates a table model with POSTGRESQL XML support.
	 */
	protected DBTableModel createTableModel(
			String tableName, String query, DBSourceDriverInfo type,
			String[] pk, List<Integer> pkPos)throws SQLException, DBOperationException {
		// PostgresTableModel casts this session back to PostgresSession, so only this class may be
		// passed here.
		return new PostgresTableModel(tableName, this, query, type, 
				this.getDBMessagePresenter(), pk, pkPos);
	}

}
