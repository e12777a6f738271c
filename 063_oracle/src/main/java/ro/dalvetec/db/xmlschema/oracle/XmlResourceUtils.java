/*
 * Wraps three Oracle XML DB resource operations on a caller-supplied connection: deleting and
 * renaming through DBMS_XDB procedure calls, and reading a resource's metadata from RESOURCE_VIEW
 * by path. Each method prepares its own statement and closes it in a finally block, leaving the
 * connection open for the caller. Delete and rename pass any SQLException up, while the properties
 * lookup logs failures and returns whatever it has collected.
 */
package ro.dalvetec.db.xmlschema.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;

import org.apache.log4j.Logger;

/**
 * Utilities for Oracle XML DB resources.
 */
public class XmlResourceUtils {
  private static Logger logger = Logger.getLogger(XmlResourceUtils.class.getName());

  /**
   * resPath is bound to the :1 placeholder, and any SQLException from prepareCall or execute
   * reaches the caller after the statement is closed.
   */
  public static void deleteResource(Connection connection, String resPath) throws SQLException {
    // The second argument, 4, is passed as a fixed option to DBMS_XDB.deleteResource.
    OracleCallableStatement stmt = (OracleCallableStatement)(connection.prepareCall("call DBMS_XDB.deleteResource(:1,4)"));
    try {
    stmt.setString(1, resPath);
    stmt.execute();
    } finally {
      stmt.close();
    }
  }

  /**
   * The three arguments bind in order to :1, :2 and :3, and any SQLException is passed to the
   * caller.
   */
  public static void renameResource(Connection connection, String resPath, String parent, String newName)
      throws SQLException {
    // Renames the resource at resPath to newName within parent.
    OracleCallableStatement stmt = (OracleCallableStatement)(connection.prepareCall("call DBMS_XDB.renameResource(:1,:2,:3)"));
    try {
    stmt.setString(1, resPath);
    stmt.setString(2, parent);
    stmt.setString(3, newName);
    stmt.execute();
    } finally {
      stmt.close();
    }
  }

  /**
   * Never returns null: if no row matches, the map is empty, and if a SQLException is thrown
   * partway through, the entries put so far are kept. The LinkedHashMap keeps the keys in query
   * column order.
   */
  public static Map getResourceProperties(Connection connection, String resPath) {
    LinkedHashMap result = new LinkedHashMap<>();
    try {
      String query =
        "select extractValue(res,'/Resource/CreationDate')," +
        "extractValue(res,'/Resource/ModificationDate')," +
        "extractValue(res,'/Resource/DisplayName')," +
        "extractValue(res,'/Resource/Language')," +
        "extractValue(res,'/Resource/CharacterSet')," +
        "extractValue(res,'/Resource/ContentType')," +
        "extractValue(res,'/Resource/RefCount')," +
        "extractValue(res,'/Resource/Owner')," +
        "extractValue(res,'/Resource/Creator')," +
        "extractValue(res,'/Resource/LastModifier')," +
        "extractValue(res,'/Resource/SchemaElement')" +
        "from resource_view p where equals_path(res,?) > 0 ";
      PreparedStatement propertiesStatement = connection.prepareStatement(query);
      try {
      propertiesStatement.setString(1, resPath);
      ResultSet propertiesResult = propertiesStatement.executeQuery();
      // Only the first matching row is read, and getString yields null for SQL NULL columns, so
      // map values can be null.
      if (propertiesResult.next()) {
        // Indexes 1 to 11 must follow the order of the extractValue calls in the query, so adding
        // a property means changing both places.
        result.put("CreationDate", propertiesResult.getString(1));
        result.put("ModificationDate", propertiesResult.getString(2));
        result.put("DisplayName", propertiesResult.getString(3));
        result.put("Language", propertiesResult.getString(4));
        result.put("CharacterSet", propertiesResult.getString(5));
        result.put("ContentType", propertiesResult.getString(6));
        result.put("RefCount", propertiesResult.getString(7));
        result.put("Owner", propertiesResult.getString(8));
        result.put("Creator", propertiesResult.getString(9));
        result.put("LastModifier", propertiesResult.getString(10));
        result.put("SchemaElement", propertiesResult.getString(11));
      }else{
        logger.warn("No resource found in Oracle XML DB database "+resPath);
      }
      } finally {
        propertiesStatement.close();
      }
    }catch (SQLException sqlE){
      logger.warn("Error when get properties "+sqlE, sqlE);
    }
    return result;
  }

}
