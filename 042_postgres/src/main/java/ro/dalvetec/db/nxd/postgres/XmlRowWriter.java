package ro.dalvetec.db.nxd.postgres;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.ResultSetRowWriter;

/**
 * Writer for POSTGRESQL DB
 *
 */
public class XmlRowWriter extends ResultSetRowWriter {
	private static Logger logger = Logger.getLogger(XmlRowWriter.class.getName());
	/**
	 * @param set The result set.
	 * @param session The session.
	 * @param dialog The message presenter.
	 * @param type The database type.
	 * @param tableName The table name.
	 * @param optionType The option type.
	 * @param pk The primary key positions.
	 * @throws SQLException
	 */
	public XmlRowWriter(
			ResultSet set, JdbcSession session, DbSourceInfo dialog,
			DBSourceDriverInfo type, String tableName, int optionType,
			List<Integer> pk) throws SQLException {

		super(set, session, dialog, type, tableName, optionType);
	}

	/**
	 * Binds the value as a string of type OTHER, so the server converts it to XML.
	 */
	protected void setXmlParameter(
			int index, PreparedStatement prep, Object val)
	throws SQLException {

		String insertVal = null;
		if (val != null) {
			insertVal = String.valueOf(val);
		}
		// Types.OTHER leaves the type conversion to the server, so a plain string can be stored in
		// an xml column. A null value is bound as null.
		prep.setObject(index, insertVal, Types.OTHER);
	}

	/**
	 * Falls back to an update that parses the value as an XML document.
	 */
	@Override
	protected void setValue(
			int pos, Object val, int selectedRow) throws SQLException {
		try {
			super.setValue(pos, val, selectedRow);
		} catch (SQLException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Error commiting with IS CONTENT ", e);
			}
			// This runs only when the inherited update throws. It retries with the value parsed by
			// XMLPARSE as a whole document.
			String sqlStr =
				"UPDATE " + getTableName() + 
				" SET "+getColumnName(pos) +
				" = XMLPARSE(DOCUMENT ?)" +
				" WHERE " + this.getWhereClause();

			PreparedStatement prep = connection.prepareStatement(sqlStr);

			// XML columns get the value as a string of type OTHER. Other columns keep their own
			// SQL type.
			if (getColumnType(pos) == xmlType) {
				setXmlParameter(1, prep, val);
			} else {
				prep.setObject(1, val, getColumnSqlType(pos));
			}

			// Placeholder 1 holds the new value, so the WHERE parameters start at 2.
			setWhereParameters(prep, 2, selectedRow);
			prep.executeUpdate();
		}
	}

	/**
	 * Falls back to an insert that parses the XML columns as documents.
	 */
	@Override
	public synchronized void insertRow(Object[] insertValues) throws SQLException {
		try {
			super.insertRow(insertValues);
		} catch (SQLException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid content with CONTENT ", ex);
			}
			// This runs only when the inherited insert throws. It rebuilds the insert with every
			// XML column wrapped in XMLPARSE(DOCUMENT ?).
			StringBuffer stBuff = new StringBuffer();
			stBuff.append("insert into ").append(tableName).append(" (");
			for (int i = 1; i < getColumnCount(); i++) {
				if (i > 1) {
					stBuff.append(", ");
				}
				stBuff.append(getColumnName(i));
			}
			stBuff.append(") values (");
			// Placeholders follow the same column order as the name list, so parameter i binds
			// column i.
			for (int i = 1; i < getColumnCount(); i++) {
				String val = "?";
				if (getColumnType(i) == xmlType) {
					val = "XMLPARSE(DOCUMENT ?)";
				}
				if (i == 1) {
					stBuff.append(val);
				} else {
					stBuff.append("," + val);
				}
			}
			stBuff.append(")");
			PreparedStatement prep =
				connection.prepareStatement(stBuff.toString());

			for (int i = 1; i < getColumnCount(); i++) {
				if (getColumnType(i) == xmlType) {
					// The same index i is used for the placeholder and for insertValues.
					setXmlParameter(i, prep, insertValues[i]);
				} else {
					prep.setObject(i, insertValues[i], getColumnSqlType(i));
				}
			}
			prep.executeUpdate();
		}
	}
}
