package ro.dalvetec.db.nxd.exist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The errors an eXist session reports, made without a server.
 */
public class ExistSessionErrorTest {

  /**
   * A failure whose cause has no message is reported with the failure's own message.
   *
   * @throws Exception Unexpected failure.
   */
  @Test
  public void reportsAFailureWhoseCauseHasNoMessage() throws Exception {
    ExistSession session = new ExistSession(
        new DBConnectionInfo("exist", "eXist 6", "xmldb:exist://localhost:8088/exist/xmlrpc", "admin", "", null, null, "/db"),
        new ConnectionSettings(null));
    DocumentPositionedInfo info = session.createPositionedInfo(
        new XMLDBException(0, "Query failed", new IllegalStateException()), "query.xq");
    assertEquals("Query failed", info.getMessage());
  }
}
