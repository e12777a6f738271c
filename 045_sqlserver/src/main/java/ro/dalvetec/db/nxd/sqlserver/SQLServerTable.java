/*
 * Table that fills an XML cell with content got through the session's dialogs provider, then
 * either stores it in C for the row past the end or writes it with an UPDATE keyed on column J.C()
 * and mirrors it into J.
 */
package ro.dalvetec.db.nxd.sqlserver;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ro.dalvetec.db.A.G;
import ro.dalvetec.db.L;
import ro.dalvetec.db.N;
import ro.dalvetec.db.S;
import ro.dalvetec.db.Y;
import ro.dalvetec.db.nxd.Q;

public class SQLServerTable extends Y {
	
	private SQLServerSession sqlSession;

	public SQLServerTable(String name, Q jConn, String baseTable, L lcSet,
			G lcPresenter, String[] columnNames) throws SQLException, S {
		super(name, jConn, baseTable, lcSet, lcPresenter, columnNames);
		sqlSession = (SQLServerSession) jConn;
	}

	public boolean B(int row, int column) throws SQLException, IOException {
		final String xmlStr = sqlSession.getDialogsProvider().A("xml", M
				.A("XML_Document"));
		// A null answer changes nothing and returns false.
		if (xmlStr == null) {
			return false;
		}
		final String content = N.A(xmlStr);
		// With 5 rows in J, row 5 takes this branch: no SQL runs, only a cell-updated event.
		if (row == J.getRowCount()) {
			C[column] = content;
			fireTableCellUpdated(row, column);
		} else {
			final String updCmd = new StringBuffer("UPDATE ").append(J
					.A()).append(" SET ").append(J
					.A(column)).append("=? ").append("WHERE ").append(J
					.B()).append(" = ?;").toString();
			final PreparedStatement pstmt = sqlSession
					.getJdbcConnection().prepareStatement(updCmd);
			try {
				pstmt.setString(1, content);
				pstmt.setObject(2, getValueAt(row, J.C()),
						J.D(J.C()));
				pstmt.executeUpdate();
			} finally {
				pstmt.close();
			}
			// J changes only after executeUpdate succeeds.
			J.setValueAt(content, row, column);
		}
		return true;
	}
}
