/*
 * Static helpers that act on Oracle XML DB repository resources by path through a JDBC connection
 * the caller supplies. Deleting and renaming go through the DBMS_XDB package, and a resource's
 * metadata is read from resource_view. Each method prepares its own statement and closes it in a
 * finally block, leaving the connection open for the caller. The delete and rename helpers pass
 * SQLException on, while the property reader logs failures and returns whatever it collected.
 */
package ro.dalvetec.db.xml.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;

import org.apache.log4j.Logger;

/**
 * Oracle XML Db resources.
 */
public class XmlDbResources {
	/**
	 * Only getResourceProperties writes to this logger.
	 */
	private static Logger logger = Logger.getLogger(XmlDbResources.class.getName());
	
	/**
	 * Delete the given resource from Oracle XML DB.
	 * 
	 * @param connection The database connection.
	 * @param urls The URL associated for the resource that will be deleted.
	 * 
	 * @throws SQLException
	 */
    public static void deleteResource(Connection connection, String urls) throws SQLException {
        // The statement is cast to the Oracle driver type, so the connection must come from the
        // Oracle JDBC driver; the second argument is a fixed literal, and only the path is bound.
        OracleCallableStatement cstmt = (OracleCallableStatement) connection
        .prepareCall("call DBMS_XDB.deleteResource(:1,4)");
        try {
        cstmt.setString(1, urls);
        cstmt.execute();
        } finally {
            cstmt.close();
        }
    }

	/**
	 * Renames a resource through DBMS_XDB.renameResource.
	 */
	public static void renameResource(Connection connection, String urls, String input, String output) throws SQLException {
		// The three strings are bound by position in the order urls, input, output, matching :1,
		// :2 and :3 of DBMS_XDB.renameResource.
		OracleCallableStatement cstmt = (OracleCallableStatement) connection
        .prepareCall("call DBMS_XDB.renameResource(:1,:2,:3)");
		try {
		cstmt.setString(1, urls);
		cstmt.setString(2, input);
		cstmt.setString(3, output);
		cstmt.execute();
		} finally {
			cstmt.close();
		}
	}

    /**
     * Returns a map keyed by resource field name in select order, CreationDate first and
     * SchemaElement last; the map is empty, not null, when no resource matches the path or the
     * query fails.
     */
    public static Map getResourceProperties(Connection connection, String urls) {
        Map properties = new LinkedHashMap();

        try{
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
                "from resource_view p where equals_path(res, ?) > 0 ";
            // Closing the statement also closes its result set.
            PreparedStatement statement = connection.prepareStatement(query);
            try {
            statement.setString(1, urls);
            ResultSet rs = statement.executeQuery();
            // Only the first matching row is read, and the column positions 1 to 11 below must
            // stay in step with the extractValue list in the query.
            if(rs.next()){
                properties.put("CreationDate",rs.getString(1));
                properties.put("ModificationDate",rs.getString(2));
                properties.put("DisplayName",rs.getString(3));
                properties.put("Language",rs.getString(4));
                properties.put("CharacterSet",rs.getString(5));
                properties.put("ContentType",rs.getString(6));
                properties.put("RefCount",rs.getString(7));
                properties.put("Owner",rs.getString(8));
                properties.put("Creator",rs.getString(9));
                properties.put("LastModifier",rs.getString(10));
                properties.put("SchemaElement",rs.getString(11));
            }else{
                logger.warn("No resource found in Oracle XML DB database "+urls);
            }
            } finally {
                statement.close();
            }
        }catch(SQLException eh){
            logger.warn("Error when get properties "+eh,eh);
        }
        
        return properties;
    }
}
