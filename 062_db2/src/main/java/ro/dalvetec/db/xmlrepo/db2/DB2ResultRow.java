package ro.dalvetec.db.xmlrepo.db2;

import com.ibm.db2.jcc.DB2Xml;

import java.io.IOException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import ro.dalvetec.db.DBTableInfo;
import ro.dalvetec.db.ResultRowBase;
import ro.dalvetec.db.RowMetaData;
import ro.dalvetec.db.nodes.DBConnection;

/**
 * Result row extended with support for reading XMLs from DB2.
 */
public class DB2ResultRow extends ResultRowBase {
  
  /**
   * @param rs        Result set.
   * @param session   Session.
   * @param presenter Errors reporter.
   * @param tblInfo   Meta info.
   * @param baseQ     The base query that created this result set.
   * @param rowNo     The row number.
   * @param columnLengths   The column length for VARCHAR/CLOB.
   * @param rrAllColumns <code>true</code> for read all columns. Contains only 
   *                     CLOBs and BLOBs if the value is <code>false</code>.
   * @throws SQLException
   */
  public DB2ResultRow(
      ResultSet rs,
      DBConnection session,
      ro.dalvetec.db.core.MessagePresenter presenter,
      DBTableInfo tblInfo,
      String baseQ,
      int rowNo,
      List<Integer> columnLengths,
      boolean rrAllColumns) throws SQLException {
    super(rs, session, presenter, tblInfo, baseQ, rowNo, rrAllColumns);
  }

  /**
   * Wraps DB2 XML values and reads CLOBs as strings.
   */
  protected Object readColumnValue(ResultSet rs, int no)
      throws SQLException {
    // DB2 XML values are wrapped in DB2XmlData and CLOBs are read fully into a String.
    Object rez = null;
    rez = rs.getObject(no);
    if (rez instanceof DB2Xml) {
      DB2Xml xml = (DB2Xml)rez;
      rez = new DB2XmlData(xml);
    } else if (rez instanceof Clob) {
      try {
        rez = ro.dalvetec.basic.io.IOUtil.read(
            ((Clob)rez).getCharacterStream())
            .toString();
      } catch (IOException e) {
        // Keep the CLOB value.
      }
    }
    return rez;
  }
  
  protected RowMetaData createRowMetaData() throws SQLException {
    // columnLengths from the constructor are not used by this row.
    return new RowMetaData(resultSet.getMetaData());
  }
}
