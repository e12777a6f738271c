/*
 * Oracle-specific database session that runs XQuery through XMLQUERY on DUAL, lists XML schemas
 * from SYS.ALL_XML_SCHEMAS, and reads and writes repository resources through RESOURCE_VIEW.
 * getInputStream switches on the first locator attribute, "SCHEMA" or "RESOURCE", and
 * getOutputStream only on "RESOURCE"; other types go to the superclass. Reads fetch one CLOB, read
 * it fully into a string and hand it out as an in-memory UTF-8 byte stream. Writes buffer
 * everything in memory and send it to the database only when the stream is closed. All database
 * work uses the inherited connection.
 */
package ro.dalvetec.db.xml.oracle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerException;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;

import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.db.config.SessionConfig;
import ro.dalvetec.db.ConnectionInfo;
import ro.dalvetec.db.DatabaseException;
import ro.dalvetec.db.QueryFactory;
import ro.dalvetec.db.TableModel;
import ro.dalvetec.db.TableOptions;
import ro.dalvetec.db.UrlFactory;
import ro.dalvetec.db.message.Message;
import ro.dalvetec.db.model.Model;
import ro.dalvetec.db.model.QueryException;
import ro.dalvetec.db.model.TableDescriptor;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.db.nxd.DatabaseSession;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.exml.options.OptionsStorage;
import ro.dalvetec.exml.editor.xmleditor.format.XmlFormatter;
import ro.dalvetec.basic.util.URLUtil;

/**
 * A database session
 *
 */
public class OracleSession extends DatabaseSession
{
  private static Logger logger = Logger.getLogger(OracleSession.class.getName());

  public OracleSession(ConnectionInfo dbConnectionInfo, SessionConfig sc)
  {
    super(dbConnectionInfo, sc);
  }

  protected Model createHandler() {
    return new OracleXmlListing(this, "");
  }

  /**
   * Clob values are read fully as characters and re-encoded as UTF-8; a SQLException becomes an
   * IOException that keeps only its message, and any other object type is left to the superclass.
   */
  protected byte[] toBytes(Object blob) throws IOException {
    if (blob instanceof Clob) {
      Clob clob = (Clob)blob;
      try {
        return (IOUtil.read(clob.getCharacterStream()).toString()).getBytes("UTF8");
      }catch (SQLException ex) {
        throw new IOException(ex.getMessage());
      }
    } 
    return super.toBytes(blob);
  }

  /**
   * The text passed as fileName is placed inline as the XQuery itself, and inFile goes to
   * QueryFactory; every checked failure is wrapped in a TransformerException.
   */
  public String evaluateXQuery(String fileName, String inFile, HashMap params, String mediaType, String outFileName)
    throws TransformerException
  {
    StringBuffer result = new StringBuffer();
    Statement stm = null;
    try {
      checkRawConnection(connectionInfo);
      if(logger.isDebugEnabled())
        logger.debug("XQuery to execute: " + fileName);
      
      // Quotes are doubled so the query cannot end the SQL literal early, e.g. doc('a.xml')
      // becomes doc(''a.xml'').
      ResultSet rs = QueryFactory.create(
        "SELECT XMLQUERY('" + toSqlStringLiteralContent(fileName) + "' returning content).getClobVal() FROM DUAL", this, new String[0], inFile).executeQuery();
      // The statement is taken from the result set so the finally block can close it and its
      // warnings can be read after the rows.
      stm = rs.getStatement();
      
      // With no columns nothing is read, so only a warning is logged and the result stays empty.
      if(rs.getMetaData().getColumnCount() > 0) {
        while(rs.next()) {
          Object object = rs.getObject(1);
          // NULL rows are skipped; every non-null value is cast to Clob, and the rows' texts are
          // joined with no separator.
          if(object != null) {
            result.append(IOUtil.read(((Clob) object).getCharacterStream()));
          }
        }
      } else
        logger.warn("Empty result set. No columns ");
      
      SQLWarning w = stm.getWarnings();
      handleWarnings(w);
    }
    catch (SQLException e) {
      throw new TransformerException(e);
    }catch (QueryException e) {
      throw new TransformerException(e);
    }catch(DatabaseException ex) {
      throw new TransformerException(ex);
    } catch (IOException e) {
      throw new TransformerException(e);
    } finally {
      if(stm != null) {
        try {
          // A failure while closing is only logged at debug level, so it never hides the result or
          // an earlier exception.
          stm.close();
        } catch (SQLException e) {
          logger.debug(e, e);
        }
      }
    }
    
    String strResult = result.toString();
    // Formatting is on unless the option is set to false, and it runs on the joined text after the
    // statement is closed.
    if(OptionsStorage.getInstance().getBoolean("xquery.format.transformer.output", true)){
      strResult = XmlFormatter.format(strResult);
    }
    
    return strResult;
  }

  /**
   * Doubles the single quotes so the text can be placed inside a SQL string literal.
   */
  private static String toSqlStringLiteralContent(String text) {
    // A null query yields empty literal content instead of an exception.
    return text == null ? "" : text.replaceAll("'", "''");
  }

  /**
   * Return the result of the query SELECT LOCAL, SCHEMA_URL
   */
  public List getXmlSchemaComponents() throws SQLException {
    
    StringBuffer query = new StringBuffer();
    
    query.append("SELECT SYS.ALL_XML_SCHEMAS.LOCAL, SYS.ALL_XML_SCHEMAS.SCHEMA_URL FROM SYS.ALL_XML_SCHEMAS");
    List result = new ArrayList();
    // The statement is closed in finally even if reading fails, and closing it also closes its
    // result set.
    Statement stm = connection.createStatement();
    try {
    ResultSet rs = stm.executeQuery(query.toString());
    
    while(rs.next()){
      // Any LOCAL value other than "YES" in any letter case, NULL included, gives false.
      boolean local = "YES".equalsIgnoreCase(rs.getString(1));
      // Only the schema URL and the local flag are filled in; the other constructor arguments are
      // null.
      XmlSchemaInfo sorrb = new XmlSchemaInfo(rs.getString(2),
        null, null, null, null, null, local, null);
      result.add(sorrb);
    }
    } finally {
      stm.close();
    }
    
    return result;
  }

  static InputStream getResourceStream(Connection conn, ResourceLocator locator) throws SQLException
  {
    // The path must contain '/', or substring(-1) throws; e.g. "db/public/a.xml" becomes
    // "/public/a.xml".
    String resourcePath = locator.getPath();
    resourcePath = resourcePath.substring(resourcePath.indexOf('/'));
    
    // This empty stream is what is returned when the row exists but its content is NULL.
    InputStream resourceIn = new ByteArrayInputStream(new byte[0]);
    
    StringBuffer query = new StringBuffer("SELECT ");
    query.append("extract(res,'/Resource/Contents/*').getClobVal() ");
    // equals_path matches the exact repository path bound to the parameter, and only the first
    // matching row is read.
    query.append("FROM RESOURCE_VIEW P WHERE equals_path(res,?)> 0 ");
    
    PreparedStatement psQuery = conn.prepareStatement(query.toString());
    try {
    psQuery.setString(1, resourcePath);
    
    ResultSet rs = psQuery.executeQuery();
    
    if(rs.next()) {
      Clob resourceContent = rs.getClob(1);
      if(resourceContent != null) {
        String resContentStr = null;
        try {
          // Resource content is pretty-printed before it is returned, unlike schema text.
          resContentStr = 
            XmlFormatter.format(
            IOUtil.read(resourceContent.getCharacterStream()).toString());
        } catch (IOException e) {
          e.printStackTrace();
          throw new SQLException(e.getMessage());
        }
        try {
          resourceIn = new ByteArrayInputStream(resContentStr.getBytes("UTF8"));
        } catch (UnsupportedEncodingException exUTF8) {
          if(logger.isDebugEnabled())
            logger.debug(exUTF8, exUTF8);
          
          // If UTF8 were not supported, the platform's default charset would be used instead.
          resourceIn = new ByteArrayInputStream(resContentStr.getBytes());
        }
      }
    } else {
      // A missing resource is an error here, while getSchemaStream only logs and returns an empty
      // stream.
      String msg = "The resource requested should exist : " + resourcePath;
      logger.error(msg);
      throw new SQLException("Resource " + resourcePath + " does not exists.");
    }
    } finally {
      psQuery.close();
    }
    
    return resourceIn;
  }

  static InputStream getSchemaStream(Connection conn, String schemaURL, boolean aGlobal) throws SQLException
  {
    InputStream schemaIn = new ByteArrayInputStream(new byte[0]);
    
    StringBuffer query = new StringBuffer();
    // Both the LOCAL flag and the URL must match; only the first row is read.
    query.append("SELECT x.SCHEMA.getClobVal() FROM SYS.ALL_XML_SCHEMAS x WHERE LOCAL=? and SCHEMA_URL=?");
    PreparedStatement psQuery = conn.prepareStatement(query.toString());
    try {
    // aGlobal true binds "YES" to the LOCAL column, false binds "NO".
    psQuery.setString(1, aGlobal?"YES":"NO");
    psQuery.setString(2, schemaURL);
    
    ResultSet rs = psQuery.executeQuery();
    
    if(rs.next()) {
      Clob schemaContent = rs.getClob(1);
      String schemaContentStr = null;
      try {
        schemaContentStr = 
          IOUtil.read(schemaContent.getCharacterStream()).toString();
      } catch (IOException e) {
        throw new SQLException(e.getMessage());
      }
      try {
        schemaIn = new ByteArrayInputStream(schemaContentStr.getBytes("UTF8"));
      } catch (UnsupportedEncodingException exUTF8) {
        if(logger.isDebugEnabled())
          logger.debug(exUTF8, exUTF8);
        
        schemaIn = new ByteArrayInputStream(schemaContentStr.getBytes());
      }
    } else {
      // When no schema matches, the caller gets the empty stream and no exception.
      String msg = "The component should exist : " + schemaURL;
      logger.error(msg);
    }
    } finally {
      psQuery.close();
    }
    
    return schemaIn;
  }

  public InputStream getInputStream(ResourceLocator locator) throws IOException {
    InputStream result = null;
    // The attributes must hold at least one element, the locator type; for schemas the second
    // element is the flag text.
    String type = (String)locator.attributes.get(0);
    if("SCHEMA".equals(type)) {
      // Boolean.valueOf gives true only for "true" in any letter case; anything else, null
      // included, gives false.
      boolean aGlobal = Boolean.valueOf((String)locator.attributes.get(1)).booleanValue();
      String schemaURL = locator.name;
      
      try {
        result = getSchemaStream(connection, schemaURL, aGlobal);
      } catch (SQLException e) {
        throw new IOException(e.getMessage());
      }
    } else if("RESOURCE".equals(type)) {
      try {
        result = getResourceStream(connection, locator);
      } catch (SQLException e) {
        throw new IOException(e.getMessage());
      }
    } else 
      result = super.getInputStream(locator);
    
    return result;
  }

  protected TableModel newTableModel(String sqlStatement, String xPath, TableOptions tableOptions, String[] columnIndexesToUpdate, List loadTypes)
    throws SQLException, DatabaseException{
    // The table model gets this session and its message presenter, so its errors reach the same
    // presenter.
    return new OracleTableModel(sqlStatement, this, xPath, tableOptions, getDBMessagePresenter(), columnIndexesToUpdate, loadTypes);
  }

  /**
   * Up to three queries are tried in turn, each only when the previous one threw SQLException: the
   * descriptor's full query with its load types, then its simple query, then buildQuery(true,
   * false) with no load types.
   */
  public TableModel createSQLTableModel(TableDescriptor tableDescriptor)
    throws SQLException
  {
    TableModel result = null;
    try {
      try{
        String sqlQuery = tableDescriptor.buildQuery(false, false);
        
        result = buildTableModel(
          sqlQuery,
          tableDescriptor.getXPathExpression(),
          new TableOptions(tableDescriptor.getCatalogName(),
          tableDescriptor.getSchemaName(),
          tableDescriptor.getTableName()),
          new String[0],
          tableDescriptor.getLoadTypes());
      } catch(SQLException exOut) {
        try{
          // The descriptor must be an XmlSelectBuilder here; the cast is outside every catch, so a
          // ClassCastException would propagate.
          String sqlQuery = ((XmlSelectBuilder)tableDescriptor).buildSimpleQuery();
          
          result = buildTableModel(
            sqlQuery,
            tableDescriptor.getXPathExpression(),
            new TableOptions(tableDescriptor.getCatalogName(),
            tableDescriptor.getSchemaName(),
            tableDescriptor.getTableName()),
            new String[0],
            tableDescriptor.getLoadTypes());
        } catch(SQLException ex){
          if(logger.isDebugEnabled())
            logger.debug(ex, ex);
          
          try{
            String sqlQuery = tableDescriptor.buildQuery(true, false);
            
            result =
              buildTableModel(
              sqlQuery,
              tableDescriptor.getXPathExpression(),
              new TableOptions(
              tableDescriptor.getCatalogName(),
              tableDescriptor.getSchemaName(),
              tableDescriptor.getTableName()),
              new String[0],
              null);
          } catch(DatabaseException r){
            throw new SQLException(r.getMessage());
          }
        }
      }
    } catch (DatabaseException e) {
      // A DatabaseException from the first two attempts lands here, is logged with a fresh
      // Exception to record this call site, and is rethrown as a SQLException.
      final String errMsg = "This should not occur, as we try to open a table that generates a SELECT statement.";
      logger.error(errMsg, new Exception());
      throw new SQLException(e.getMessage());
    }
    
    return result;
  }
  
  /**
   * Create a URL for accessing a resrouce in the database.
   * 
   * @param resourceLocator
   *            Locator identifying the resource in the database.
   * 
   * @throws MalformedURLException
   * 
   */
  public URL createResourceURL(ResourceLocator resourceLocator) 
    throws MalformedURLException{
    URL url = null;
    try{
      String path = null;
      // Unlike getInputStream, this check also accepts null or empty attributes and then uses the
      // locator name.
      if(resourceLocator.attributes != null && 
        resourceLocator.attributes.size() > 0 && 
        "RESOURCE".equals(resourceLocator.attributes.get(0))) {
        path = resourceLocator.getPath();
      } else {
        path = resourceLocator.name;
      }
      url = UrlFactory.createURL(getSessionInfo(), path);
      
      if(logger.isDebugEnabled())
        logger.debug("Url created for resource: " + url.toString());
      
      // The URL from UrlFactory is rewritten by URLUtil.correctDBUrl and parsed again, so either
      // step can raise the exception below.
      String correctDBUrl = URLUtil.correctDBUrl(url.toExternalForm());

      url = new URL(correctDBUrl);
    } catch (MalformedURLException e){
      if(logger.isDebugEnabled())
        logger.debug("Malformed URL :", e);
      // The problem is shown as a message built with code 2 and the connection description, and
      // null is returned instead of throwing.
      presentMessage(new Message(2,
        "Could not create a custom URL for locator " + resourceLocator
        + " " + e.getMessage(), connectionInfo.toString()));
      return null;
    }
    
    return url;
  }

  public OutputStream getOutputStream(ResourceLocator locator) throws IOException {
    OutputStream os = null;
    // Only "RESOURCE" locators get a database-backed stream; the attributes must not be empty.
    if("RESOURCE".equals((String)locator.attributes.get(0)))
      os = new ResourceOutputStream(locator);    
    else
      os = super.getOutputStream(locator);
    
    return os;
  }

  /**
   * Holds every written byte in memory; the database is changed only in close, so nothing is
   * stored if close is never called.
   */
  private class ResourceOutputStream extends DelegatingOutputStream {
    private ByteArrayOutputStream buffer;
    private String resourcePath;
    private String resourceName;
    
    public ResourceOutputStream(ResourceLocator locator) {
      super(new ByteArrayOutputStream());
      // The buffer is the same object handed to the delegating parent, kept with its concrete type
      // so close can decode it.
      buffer = (ByteArrayOutputStream)super.out;
      
      this.resourcePath = locator.getPath();
      // The path is trimmed at the first '/' exactly as in getResourceStream, so reads and writes
      // address the same row.
      this.resourcePath = resourcePath.substring(resourcePath.indexOf('/'));
      this.resourceName = locator.name;
    }
    
    public void close() throws IOException {
      try{
        // UTF-8 is kept only when no row matches; a matching row's CharacterSet replaces it as is.
        String encoding = "UTF-8";

        PreparedStatement psQuery = 
          getJdbcConnection().prepareStatement(
          "select extractValue(res,'/Resource/CharacterSet') from RESOURCE_VIEW p where equals_path(res,?) > 0");
        psQuery.setString(1, resourcePath);
        ResultSet resultSet = psQuery.executeQuery();
        
        if(resultSet.next())
          encoding = resultSet.getString(1);
        // The lookup statement is closed before the update; it is not in a finally block.
        psQuery.close();
        
        PreparedStatement psUpdate = 
          getJdbcConnection().prepareStatement(
          "UPDATE RESOURCE_VIEW SET res=updateXML(res,'/Resource/Contents/*',?,'xmlns=\"http://xmlns.oracle.com/xdb/XDBResource.xsd\"') " +
          "WHERE equals_path(res,?)>0");

        // The session-duration temporary CLOB is filled and closed before it is bound, and freed
        // after the update.
        CLOB clobCont = CLOB.createTemporary(getJdbcConnection(), true, CLOB.DURATION_SESSION);
        clobCont.open(CLOB.MODE_READWRITE);
        Writer writer = clobCont.getCharacterOutputStream();
        // The bytes are decoded with the resource's own charset, e.g. bytes from an ISO-8859-1
        // resource are read as ISO-8859-1 before being stored as characters.
        String content = buffer.toString(encoding);
        writer.write(content);
        writer.flush();
        writer.close();
        clobCont.close();

        psUpdate.setClob(1, clobCont);
        psUpdate.setString(2, resourcePath);

        
        boolean rez = false;
        // execute returns false for an update count; the write succeeds only if at least one row
        // changed.
        if(!psUpdate.execute()){
          int updateCount = psUpdate.getUpdateCount();
          rez = updateCount > 0;
        }

        psUpdate.close();
        clobCont.freeTemporary();
        // Zero updated rows means no resource at that path, reported with the "File_not_found"
        // message and the resource name.
        if(!rez)
          throw new IOException(messages.getMessage(
            "File_not_found") + " " + resourceName);
      }catch (Throwable e) {
        if(logger.isDebugEnabled())
          logger.debug(e, e);
        
        // Every Throwable, including the not-found IOException and runtime errors, becomes an
        // IOException that keeps only the message.
        throw new IOException(e.getMessage());
      }finally{
        // The parent is closed in every case, so after a failed update the buffered content is
        // lost.
        super.close();
      }
    }
  }
}
