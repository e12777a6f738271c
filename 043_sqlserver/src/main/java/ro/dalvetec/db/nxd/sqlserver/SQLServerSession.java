package ro.dalvetec.db.nxd.sqlserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBOperationException;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.DBTableModel;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.XQueryStatement;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.db.nodes.CatalogNode;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.ResourceRequest;
import ro.dalvetec.db.nxd.XmlDatabaseSession;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.db.nxd.result.AbstractXQueryResultSet;
import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.db.core.DbSourceInfo;

/**
 * SQL Server session.
 * 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class SQLServerSession extends XmlDatabaseSession 
{
  private static Logger logger = Logger.getLogger(SQLServerSession.class.getName());

  private SqlXmlFunctionProvider functionProvider = null;
  
  /**
   * @param info The connection info.
   * @param settings The connection settings.
   */
  public SQLServerSession (DBConnectionInfo info, ConnectionSettings settings)
  {
    super(info, settings);
  }

  /**
   * Create a schema list node.
   * 
   * @param owner The owner object.
   * @return The schema list node.
   */
  protected CatalogNode createSchemaListNode(String owner) 
  {
    return new SchemaListNode(this, owner);
  }

  /**
   * Evaluate a XQuery expresion and return the result as a ResultSet
   * 
   * @param xquery the xQuery expression
   * @param catalogName The catalag name
   * @param variables the values of the external variables
   * @param baseURI the baseURI
   * @param uaxquery not used
   * @param override not used
   * @param wantWarnings the presenter for warnings
   *
   * @throws TransformerException
   *           If the call to the method throws an exception.
   */
  public NXDResultSet evaluateXQueryAsResultSet (
      String xquery, 
      String catalogName, 
      HashMap variables,
      String baseURI,
      String uaxquery, 
      boolean override, 
      DbSourceInfo wantWarnings)
  throws TransformerException
  {
    try {
      checkRawConnection(rawConnection);
      if (logger.isDebugEnabled())
        logger.debug("XQuery to execute: " + xquery);

      // With no variables an empty parameter array is passed, so the statement binds nothing.
      String parms[] = new String[0];
      if (variables != null)
        parms = (String[]) variables.values().toArray(new String[0]);

      // Only the first column of the result is inspected; further columns are ignored.
      ResultSet result = XQueryStatement.create(xquery, this, parms, catalogName).executeQuery();
      ResultSetMetaData meta = result.getMetaData();
      if (meta.getColumnCount() > 0) {
        int type = meta.getColumnType(1);
        String name = meta.getColumnTypeName(1);
        if (logger.isDebugEnabled())
        	logger.debug("Column Type: " + type + " Name " + name);
        
        // The type name must be "XML" and the JDBC type must match the driver's code for XML
        // columns; a match on either test alone is rejected.
        if ("XML".equalsIgnoreCase(name) && isXmlColumnType(type)) {
          return new AbstractXQueryResultSet(result) {
            public String readXmlColumn(ResultSet rs)	throws SQLException	{
              // Each row is read as the text of its first column.
              return rs.getString(1);
            }
          };
        }

        /* The result set does not contain an xml column. */
        throw new TransformerException("Invalid XQuery result: " +
            "java.sql.ResultSet columns:" + meta.getColumnCount() +
            " 1:" + name);

      }
      
      // A result with no columns is not an error; only a warning is logged and the method returns
      // null.
      logger.warn("Empty result set. No columns ");
      logWarnings(result.getStatement().getWarnings());
    }
    catch (SQLException e) {
      // Every database failure is reported to the caller as a TransformerException, so callers
      // handle a single exception type.
      throw new TransformerException(e);
    }
    catch (SchemaException e) {
      throw new TransformerException(e);
    }
    catch (DBOperationException e) {
      throw new TransformerException(e);
    }
    // Reached only when the result has no columns.
    return null;
  }

  /**
   * Get a list of XML schemas for a schema.
   *
   * @param db The database name.
   * @param owner The owner name.
   */
  public List getXmlSchemas(String db, String owner) 
  throws SQLException 
  {
    DatabaseMetaData meta = getJdbcConnection().getMetaData();

    // Returns the collection ID, the collection name and the owning schema name, in that order,
    // for use by XmlSchemaInfo.
    StringBuffer query = new StringBuffer("select x.xml_collection_id, x.name, y.name ");
    query.append("from ");
    query.append(DbUtil.getQualifiedName(db, "sys", "xml_schema_collections", meta));
    query.append(" as x, ");
    query.append(DbUtil.getQualifiedName(db, "sys", "schemas", meta));
    // The owner is bound as the only parameter; a null owner leaves the parameter unset and the
    // query fails when run.
    query.append(" as y where x.schema_id = y.schema_id and y.name=?");

    PreparedStatement ps = connection.prepareStatement(query.toString());
    if (owner != null) 
      ps.setString(1, owner);

    ResultSet rs = ps.executeQuery();
    List list = new ArrayList();
    while (rs.next())
    	list.add(new XmlSchemaInfo(rs.getString(1), rs.getString(3), rs.getString(2), null, null));

    ps.close();

    return list;
  }

  /**
   * Get the namespace components of an XML schema collection.
   *
   * @param db The database name.
   * @param schema The XML schema collection ID.
   */
  public List getXmlSchemaComponents(String db, String schema) throws SQLException 
  {
    // Lists the namespaces registered in one XML schema collection, looked up by its ID.
    DatabaseMetaData meta = getJdbcConnection().getMetaData();
    StringBuffer query = new StringBuffer("select y.name from ");
    query.append(DbUtil.getQualifiedName(db, "sys", "xml_schema_collections", meta));
    query.append(" as x, ");
    query.append(DbUtil.getQualifiedName(db, "sys", "xml_schema_namespaces", meta));
    query.append(" as y where x.xml_collection_id = y.xml_collection_id and x.xml_collection_id=?");

    List list = new ArrayList();
    PreparedStatement ps = connection.prepareStatement(query.toString());
    // The collection ID is bound as a string and converted by the server.
    ps.setString(1, schema);
    
    ResultSet rs = ps.executeQuery();
    while (rs.next()) {
      list.add(new XmlSchemaComponentInfo(rs.getString(1), null, null, null));
    }

    return list;
  }

  /**
   * Get the schema component as a stream.
   *
   * @param db The db name.
   * @param owner The owner name.
   * @param schemaName The schema name.
   * @param componentName The component name.
   */
  InputStream getSchemaComponentStream(
      String db, 
      String owner, 
      String schemaName, 
      String componentName)
  throws SQLException 
  {
    // An empty stream is returned when the component is not found, so callers never receive null.
    InputStream stream = new ByteArrayInputStream(new byte[0]);
    StringBuffer query = new StringBuffer();
    // The SELECT runs inside exec('...') so that USE switches the database for this batch only.
    // Text inside the outer literal is quoted once, and text inside the inner N'' literals is
    // quoted twice. For example, O'Brien becomes O''''Brien, which the inner literal reads as
    // O'Brien.
    query.append("exec ( '");
    query.append("USE ");
    query.append(escapeQuotes(db, "''")).append("\n");
    query.append("SELECT xml_schema_namespace(N''" + escapeQuotes(owner, "''''") + "'',N''"
        + escapeQuotes(schemaName, "''''") + "'',N''" + escapeQuotes(componentName, "''''") + "'')");
    query.append("')");

    Statement st = connection.createStatement();
    ResultSet rs = st.executeQuery(query.toString());
    if (!rs.next())
    {
      String comp = owner + "/" + schemaName + "/" + componentName;
      logger.error("The component should exist : " + comp);
    }
    else 
    {
      String content = rs.getString(1);
      try
      {
        // If pretty printing fails, the raw server text is used unchanged.
        content = PrettyPrinter.prettyPrint(
          new StringReader(content), 
          "");
      }
      catch(PrettyPrintException ee) 
      {
        logger.warn(ee, ee);
      }
      
      try
      {
        /* Force the UTF8 encoding. */
        stream = new ByteArrayInputStream(content.getBytes("UTF8"));
      }
      catch (UnsupportedEncodingException e)
      {
        stream = new ByteArrayInputStream(content.getBytes());
      }
    }
    st.close();
    return stream;
  }

  /**
   * Escape the single quotes of a value embedded in the dynamic SQL string.
   * 
   * @param value The value, may be null.
   * @param quote The replacement for each single quote.
   * @return The escaped value or null.
   */
  private static String escapeQuotes(String value, String quote)
  {
    // Replaces every single quote in the value with the given quote text; a null value stays null.
    return value == null ? null : value.replace("'", quote);
  }


  /**
   * Returns the input stream for the specified resource request.
   * 
   * @param req
   *          The resource request.
   * @return The input stream for the resource.
   * @throws IOException
   *           If the read operation fails.
   */
  @Override
  public InputStream getInputStream(ResourceRequest req) throws IOException
  {
    InputStream ret = null;

    /* If the type of the object is SCHEMA, read the input stream using a SQL query.*/
    if ("SCHEMA".equals((String)req.segments.get(0)))
    {
      String db = (String)req.segments.get(1);
      String owner = (String)req.segments.get(2);
      String schemaName = (String)req.segments.get(3);

      try
      {
        ret = getSchemaComponentStream(db, owner, schemaName, req.resourceName);
      }
      catch(SQLException ex)
      {
        if (logger.isDebugEnabled())
          logger.debug(ex, ex);
        // SQL failures are wrapped in an IOException with the original cause kept.
        throw new IOException(ex.getMessage(), ex);
      }
    }
    else
    	ret = super.getInputStream(req);
    return ret;
  }

  /**
   * Get a byte array representing the specified value.
   * 
   * @param value
   *          The value to convert into a byte array.
   * @return A byte array representing the specified value.
   */
  @Override
  public byte[] getBytes(Object value) throws IOException
  {
    if (value != null)
    {
      // Non-null values are normalized and encoded as UTF-8; null is passed on to the superclass.
      String strValue = PrettyPrinter.normalize(String.valueOf(value));
      try
      {
        /* Force the UTF8 encoding. */
        return strValue.getBytes("UTF8");
      }
      catch (UnsupportedEncodingException e)
      {
        return strValue.getBytes();
      }
    }
    return super.getBytes(value);
  }

  /**
   * Create the SQL Server database node.
   */
  protected DBTableModel createDatabase(
      String cat, 
      String owner, 
      DBSourceDriverInfo context, 
      String[] types, 
      List objects
      ) throws SQLException, DBOperationException
  {
    return new SQLServerDatabase(cat, this, owner, context, getDBMessagePresenter(), types);
  }

  /**
   * @see ro.dalvetec.db.nxd.XmlDatabaseSession#getBuiltInFunctionProvider()
   */
  public BuiltInFunctionProvider getBuiltInFunctionProvider()
  {
    // Created lazily on first request and then reused.
    if (functionProvider == null)
      functionProvider = new SqlXmlFunctionProvider();

    return functionProvider;
  }
  
  private boolean isXmlColumnType(int type)
  {
    // A driver type of 0x04 reports XML columns as -16 (NVARCHAR); other drivers report them as -1
    // (LONGVARCHAR).
    if (driverType == 0x04)
      return type == -16;
    
    return type == -1;
  }
  
}
