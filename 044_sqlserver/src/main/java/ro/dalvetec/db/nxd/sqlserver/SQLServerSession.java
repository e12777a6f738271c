/*
 * Gives an SQL Server connection its native XML behaviour. It runs XQuery text through QueryRunner
 * and joins the XML column of the result into one string. It reads XML schema collections and
 * their namespaces from the sys catalog views of a chosen database, and serves schema documents as
 * streams for resource paths whose first part is SCHEMA. The tree nodes in this package call
 * getXmlSchemas and getXmlSchemaComponents to build their children. Query results, schema
 * documents and stored content pass through XmlFormatter before they are returned, and byte output
 * is UTF8 encoded.
 */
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.model.DBNodeException;
import ro.dalvetec.db.connection.ConnectionInfo;
import ro.dalvetec.db.SessionContext;
import ro.dalvetec.db.ValueMapper;
import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.QueryRunner;
import ro.dalvetec.db.QueryExecutor;
import ro.dalvetec.db.nxd.XmlSchemaCollectionInfo;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.db.nxd.NativeXMLSession;
import ro.dalvetec.db.nxd.ResourcePath;
import ro.dalvetec.exml.options.Options;

/**
 * A native xml session to SQLServer. 
 */
public class SQLServerSession extends NativeXMLSession {
  
  private static Logger logger = Logger.getLogger(SQLServerSession.class.getName());

  public SQLServerSession(SessionContext session, ConnectionInfo sConn) {
    super(session, sConn);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXMLSession#createWorkspace(java.lang.String)
   */
  protected ro.dalvetec.db.model.DBWorkspace createWorkspace(String workspace) {
    // The workspace is built around this session, so its queries run on the same connection.
    return new SQLServerWorkspace(this, workspace);
  }

  /**
   * Evaluates the given query without context or variables.
   */
  String evaluateQuery(String query) throws TransformerException {
    // Null context, variables, prefix and namespace mean the query runs with no column labels and
    // no context.
    return evaluateXQuery(query, null, null, null, null);
  }

  /**
   * Runs the query and returns the XML result, formatted when the option is set.
   */
  public String evaluateXQuery(String queryString, 
                               String context, 
                               HashMap variables, 
                               String defaultPrefix, 
                               String defaultNamespace) throws TransformerException {
    StringBuffer output = new StringBuffer();
    try {
      this.checkRawConnection(connectionSession);
      if (logger.isDebugEnabled()) {
        logger.debug("XQuery to execute: " + queryString);
      }
      
      // The column labels are the values of the variables map, not its keys, and with no map the
      // array stays empty; for a map {a=x, b=y} the labels are x and y, in the map's iteration
      // order.
      String[] columnLabels = new String[0];
      if(variables != null) {
        Collection values = variables.values();
        columnLabels = (String[])values.toArray(new String[0]);
      }
      ResultSet resultSet = QueryRunner.execute(queryString, this, columnLabels, 
          context).getResultSet();
      ResultSetMetaData metaData = resultSet.getMetaData();
      // A result with no columns is only logged, and the output stays empty.
      if(metaData.getColumnCount() > 0) {
        int columnType = metaData.getColumnType(1);
        String columnTypeName = metaData.getColumnTypeName(1);
        if(logger.isDebugEnabled()) {
          logger.debug("Column Type: " + columnType + " Name "+ columnTypeName);
        }
        // Only the first column is checked: its type name must be XML and its JDBC type code -1,
        // otherwise the evaluation fails with the column count and type name in the message.
        if(!"XML".equalsIgnoreCase(columnTypeName) || 
            columnType != -1
        ) {
          throw new TransformerException("Invalid XQuery result: java.sql.ResultSet columns:" +
              metaData.getColumnCount() + " 1:" + columnTypeName);
        }
        
        // fetch result
        while(resultSet.next()) {
          // The first column of every row is appended with no separator, so several XML fragments
          // become one string.
          output.append(resultSet.getString(1));
        }
      } else {
        logger.warn("Empty result set. No columns ");
      }
      // Statement warnings go to presentWarnings even when the result set has no columns.
      presentWarnings(resultSet.getStatement().getWarnings());
    } catch (SQLException e) {
      // SQL, node and database failures all become a TransformerException that keeps the cause.
      throw new TransformerException(e);
    } catch (DBNodeException e1) {
      throw new TransformerException(e1);
    } catch (ro.dalvetec.db.DBException e2) {
      throw new TransformerException(e2);
    }
    String result = output.toString();
    // Formatting is on unless the option xquery.format.transformer.output is set to false.
    boolean formatResult = Options.getInstance().getBoolean(
        "xquery.format.transformer.output", true);
    if(formatResult && result != null) {
    	// indent the result 
      result = ro.dalvetec.exml.editor.text.format.XmlFormatter.format(result);
    }
    return result;
  }

  /**
   * Returns a list with the schemas collections
   */
  public List getXmlSchemas(String databaseName, String schemaName) throws SQLException {
    // The metadata is used only to qualify the catalog view names with databaseName, so the lookup
    // can read the collections of a database other than the current one.
    DatabaseMetaData metaData = getJdbcConnection().getMetaData();
    StringBuffer qBuffer = new StringBuffer("select x.xml_collection_id, x.name, y.name ");
    qBuffer.append("from ")
      .append(DBUtil.qualifiedTableName(databaseName, "sys", "xml_schema_collections", metaData))
      .append(" as x, ")
      .append(DBUtil.qualifiedTableName(databaseName, "sys", "schemas", metaData))
      .append(" as y where x.schema_id = y.schema_id")
      .append(" and y.name=?");
    // The schema name is bound as the only parameter, so collections owned by any other schema are
    // excluded.
    PreparedStatement statement = connection.prepareStatement(qBuffer.toString());
    if(schemaName != null) {
      statement.setString(1, schemaName);
    }
    ResultSet rs = statement.executeQuery();
    List result = new ArrayList();
    while (rs.next()) {
      // The id is column 1. The owning schema name (column 3) is passed before the collection name
      // (column 2), and the last two constructor arguments stay null.
      XmlSchemaCollectionInfo collectionInfo = new XmlSchemaCollectionInfo(rs.getString(1), rs.getString(3),
          rs.getString(2), null, null);
      result.add(collectionInfo);
    }
    return result;
  }

  /**
   * Returns a list with the namespaces for a given collection
   * 
   * @throws SQLException
   */
  public List getXmlSchemaComponents(String databaseName, String collectionId) throws SQLException {
    // Joins the collection and namespace catalog views on xml_collection_id, both qualified with
    // databaseName, and keeps only the rows of one collection.
    DatabaseMetaData metaData = getJdbcConnection().getMetaData();
    StringBuffer qBuffer = new StringBuffer("select y.name from ");
    qBuffer.append(DBUtil.qualifiedTableName(databaseName, "sys", "xml_schema_collections", metaData))
      .append(" as x, ")
      .append(DBUtil.qualifiedTableName(databaseName, "sys", "xml_schema_namespaces", metaData))
      .append(" as y where x.xml_collection_id = y.xml_collection_id")
      .append(" and x.xml_collection_id=?");
    List result = new ArrayList();
    PreparedStatement statement = connection.prepareStatement(qBuffer.toString());
    // collectionId is bound as a string; it is the value that getXmlSchemas read as column 1.
    statement.setString(1, collectionId);
    ResultSet rs = statement.executeQuery();
    while (rs.next()) {
      // Each namespace name becomes a component info whose other three fields are null; an empty
      // namespace name is kept as it is.
      XmlSchemaComponentInfo info = new XmlSchemaComponentInfo(rs.getString(1), null, null, null);
      result.add(info);
    }
    return result;
  }

  /**
   * Gets the schema stream located under the specified path
   * 
   * @throws SQLException
   */
  InputStream getSchemaStream(String databaseName, String schemaName,
      String collectionName, String namespace) throws SQLException {
    // This stays an empty stream when the query finds no row, so the caller still receives a
    // stream.
    InputStream result = new ByteArrayInputStream(new byte[0]);
    DatabaseMetaData metaData = getJdbcConnection().getMetaData();
    // statement which gets the component with the given path
    StringBuffer qBuffer = new StringBuffer();
    // The statement is wrapped in exec so that USE and the SELECT run as one dynamic batch against
    // databaseName. Everything between the outer quotes is itself a string literal, so its single
    // quotes are written doubled.
    qBuffer.append("exec ( '");
    // The quoted database identifier sits inside the outer literal only once, so its quotes are
    // doubled once.
    qBuffer.append("USE ").append(escapeQuotes(DBUtil.quoteIdentifier(databaseName, metaData), "''")).append("\n");
    // Each argument is an N'' literal nested inside the exec literal, so a quote in a value must
    // survive two levels and becomes four quotes. The value O'Brien is written as O''''Brien; the
    // exec literal reduces it to O''Brien and the inner literal to O'Brien.
    qBuffer.append("SELECT xml_schema_namespace"
        + "(N''"
        + escapeQuotes(schemaName, "''''")
        + "'',N''"
        + escapeQuotes(collectionName, "''''")
        + "'',N''"
        + escapeQuotes(namespace, "''''")
        + "'')");
    qBuffer.append("')");
    
    // execute query XML_SCHEMA_NAMESPACE(sql, xmlnamespace)
    ResultSet rs = connection.createStatement().executeQuery(qBuffer.toString());
    if(rs.next()) {
      String content = rs.getString(1);
      // stream should be encoded in UTF8
      try {
        // The text is formatted with an empty indent argument, and on a FormatException the
        // unformatted text is kept.
        content = ro.dalvetec.exml.editor.text.format.XmlFormatter.formatReader(new StringReader(content), "");
      } catch (ro.dalvetec.exml.editor.text.format.FormatException e) {
        // keep the unformatted content
        logger.warn(e, e);
      }
      
      // The text is encoded as UTF8 bytes, and only if that charset is reported as unsupported
      // does it fall back to the platform default.
      try {
        result = new ByteArrayInputStream(content.getBytes("UTF8"));
      } catch (UnsupportedEncodingException e1) {
        result = new ByteArrayInputStream(content.getBytes());
      }
    } else {
      // No row means the schema, collection and namespace triple was not found; this is logged and
      // the empty stream is returned.
      String componentPath = schemaName + "/" + 
        collectionName + "/" + namespace;
      logger.error("The component should exist : " + componentPath);
    }
    
    return result;
  }

  /**
   * Replaces the single quotes of a value placed inside the nested string literals.
   */
  private static String escapeQuotes(String value, String replacement) {
    // A null value stays null. The replacement sets the nesting depth: two quotes for one level,
    // four for two.
    return value == null ? null : value.replace("'", replacement);
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXMLSession#getInputStream(ro.dalvetec.db.nxd.ResourcePath)
   */
  @Override
  public InputStream getInputStream(ResourcePath path) throws IOException {
    // Only paths whose first part is SCHEMA are served here; every other path goes to the
    // inherited lookup.
    if("SCHEMA".equals((String)path.parts.get(0))) {
      // SCHEMA/database/schema/collection
      String databaseName = (String)path.parts.get(1);
      String schemaName = (String)path.parts.get(2);
      String xmlSchemaCollection = (String)path.parts.get(3);
      try {
        return getSchemaStream(databaseName, schemaName, xmlSchemaCollection, path.name);
      } catch (SQLException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        // The SQLException is rethrown as an IOException that carries only its message; the full
        // trace is logged at debug level.
        throw new IOException(e.getMessage());
      }
    }
    return super.getInputStream(path);
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXMLSession#getContentBytes(java.lang.Object)
   */
  @Override
  protected byte[] getContentBytes(Object xml) throws IOException {
    // A null object is left to the inherited implementation. Any other object is turned into text
    // with String.valueOf, formatted, and encoded as UTF8, with the platform default as fallback.
    if (xml != null) {

      // format valid xml object
        String result = ro.dalvetec.exml.editor.text.format.XmlFormatter.format(String.valueOf(xml));
      
      // stream should be encoded in UTF8
      try {
        return result.getBytes("UTF8");
      } catch (UnsupportedEncodingException e) {
        return result.getBytes();
      }
    } else {
      return super.getContentBytes(xml);
    }
  }
  /* (non-Javadoc)
   * @see ro.dalvetec.db.nxd.NativeXMLSession#createQueryExecutor(java.lang.String, java.lang.String, ro.dalvetec.db.ValueMapper, java.lang.String[], java.util.List)
   */
  protected QueryExecutor createQueryExecutor(String context, String queryString, ValueMapper vm,
        String[] colLabels, List queryResultPaths) throws SQLException,
        ro.dalvetec.db.DBException {
    // return implementation of queryExecutor
    return new SQLServerQueryExecutor(context, this, queryString, vm, getDBMessagePresenter(), colLabels);
  }
}
