package ro.dalvetec.db.nxd.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;

import org.apache.log4j.Logger;

/**
 * Utilities for extracting info from a resource in XMLDB database.
 *
 */
public class XdbResourceUtils {
    /**
     * Logger for logging.
     */
    private static Logger log = Logger.getLogger(XdbResourceUtils.class.getName());

	/**
	 * Delete a resource from the Oracle XMLDB database.
	 * <p>
	 * This is done by calling the DBMS_XDB.deleteResource procedure.
	 * 
	 * @param connection The connection.
	 * @param path Path of the resource.
	 * @throws SQLException 
	 */
	public static void deleteResource(Connection connection, String path) throws SQLException {
        OracleCallableStatement stmnt = (OracleCallableStatement) connection.prepareCall(
        		"call DBMS_XDB.deleteResource(:1,4)");
        try {
        stmnt.setString(1, path);
        stmnt.execute();
        } finally {
            stmnt.close();
        }
	}
	
	/**
	 * Rename a resource in the Oracle XDB database.
	 * 
	 * @param connection The connection.
	 * @param path The old path.
	 * @param newName The new name within the old parent.
	 * @param newLink New name of the link.
	 * @throws SQLException
	 */
    public static void renameResource(Connection connection, String path,
    		String newName, String newLink) throws SQLException {
        OracleCallableStatement stmnt = (OracleCallableStatement) connection.prepareCall(
        		"call DBMS_XDB.renameResource(:1,:2,:3)");
        try {
        stmnt.setString(1, path);
        stmnt.setString(2, newName);
        stmnt.setString(3, newLink);
        stmnt.execute();
        } finally {
            stmnt.close();
        }
    }

	/**
	 * Get resource properties.
	 * 
	 * @param connection The Oracle session connection.
	 * @param fullSysName The resource path.
	 * @return A map with the propeties. Not null.
	 */
	public static Map getResourceProperties(Connection connection, String fullSysName) {
		// A LinkedHashMap keeps the properties in the select order; on no row or a SQL error the
		// map comes back empty, never null.
		Map properties = new LinkedHashMap();
		try {
			String selectStatement = "select extractValue(res,'/Resource/CreationDate'),"
				+ "extractValue(res,'/Resource/ModificationDate'),"
				+ "extractValue(res,'/Resource/DisplayName'),"
				+ "extractValue(res,'/Resource/Language'),"
				+ "extractValue(res,'/Resource/CharacterSet'),"
				+ "extractValue(res,'/Resource/ContentType'),"
				+ "extractValue(res,'/Resource/RefCount'),"
				+ "extractValue(res,'/Resource/Owner'),"
				+ "extractValue(res,'/Resource/Creator'),"
				+ "extractValue(res,'/Resource/LastModifier'),"
				+ "extractValue(res,'/Resource/SchemaElement')"
				+ "from resource_view p where " 
				+ "equals_path(res,?) > 0 ";
			
			// The path is bound as a parameter, not concatenated into the SQL.
			PreparedStatement stmnt = connection.prepareStatement(selectStatement);
			try {
			stmnt.setString(1, fullSysName);
			ResultSet rs = stmnt.executeQuery();
            // Only the first matching row is read.
            if (rs.next()) {
				properties.put("CreationDate", rs.getString(1));
				properties.put("ModificationDate", rs.getString(2)); 
				properties.put("DisplayName", rs.getString(3));
				properties.put("Language", rs.getString(4)); 
				properties.put("CharacterSet", rs.getString(5));
				properties.put("ContentType", rs.getString(6));
				properties.put("RefCount", rs.getString(7));
				properties.put("Owner", rs.getString(8));
				properties.put("Creator", rs.getString(9));
				properties.put("LastModifier", rs.getString(10));
				properties.put("SchemaElement", rs.getString(11));
            } else {
            	//no rows found
				log.warn("No resource found in Oracle XML DB database " + fullSysName);
            }
			} finally {
				stmnt.close();
			}
		} catch (SQLException e) {
			// Errors are only logged so callers always get a map.
			log.warn("Error when get properties " + e, e);
		}
		return properties;
	}
}
