package ro.dalvetec.db.xmlschema.oracle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerException;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;
import org.apache.xerces.impl.dv.util.HexBin;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBException;
import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.SQLTableModel;
import ro.dalvetec.db.StatementExecutor;
import ro.dalvetec.db.TableInfo;
import ro.dalvetec.db.core.DBMessage;
import ro.dalvetec.db.model.DbHelper;
import ro.dalvetec.db.model.ModelException;
import ro.dalvetec.db.model.TableNode;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.db.nxd.SchemaComponent;
import ro.dalvetec.db.nxd.XmlDbSession;
import ro.dalvetec.db.nxd.result.ResultSetXQueryResult;
import ro.dalvetec.db.nxd.result.XQueryResult;
import ro.dalvetec.db.presentation.MessagePresenter;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.io.ProgressDialog;

/**
 * Oracle database session.
 */
public class OracleSession extends XmlDbSession {

  /**
   * The logger.
   */
  private static final Logger logger = Logger.getLogger(OracleSession.class.getName());

  /**
   * Built in function provider.
   */
  private OracleBuiltInFunctionProvider builtInFunctionProvider = null;

  /**
   * Create a generic session.
   * <p>
   * @param connectionInfo Connection Information.
   * @param presenter The message presenter.
   */
  public OracleSession(DBConnectionInfo connectionInfo, MessagePresenter presenter) {
    super(connectionInfo, presenter);
  }

  /**
   * Create a DB Helper object. Subclasses can override this method to
   * create their own DB helper implementation.
   */
  protected DbHelper createDbHelper() {
    return new OracleDbHelper(this, "");
  }

  /**
   * A CLOB is read as text and re-encoded as UTF-8, so the returned bytes never depend on the
   * platform default charset; other values go to the superclass.
   */
  @Override
  public byte[] getBytes(Object value) throws IOException {
    if (value instanceof Clob) {
      // Get CLOB value as string.
      Clob clob = (Clob)value;
      try {
        Reader reader = clob.getCharacterStream();
        return IOUtil.read(reader).toString().getBytes("UTF8");
      } catch (SQLException se) {
        // Only the message of the SQL error is kept; its stack trace and SQL state are lost.
        throw new IOException(se.getMessage());
      }
    } else {
      return super.getBytes(value);
    }
  }

  /**
   * Method to evaluate a XQuery, and return a RecordSet.
   *
   * @param xquery The XQuery
   * @param providerDriverName the provider driver name.
   * @param bindings HashMap of bindings
   * @param baseURI The base URI
   * @param defaultElementNS The default element namespace
   * @param preserveNamespace Preserve namespace
   * @param progDg The progress dialog.
   * @return RecordSet that contains the result of the query.
   * @throws javax.xml.transform.TransformerException
   */
  public XQueryResult evaluateXQueryAsResultSet(
      String xquery, String providerDriverName, HashMap bindings,
      String baseURI, String defaultElementNS, boolean preserveNamespace, ProgressDialog progDg)
      throws TransformerException {
    XQueryResult result = null;

    try {
      checkRawConnection(rawConnection);
      if (logger.isDebugEnabled()) {
        logger.debug("XQuery to execute: " + xquery);
      }
      // The XQuery is embedded as an SQL string literal, so each single quote is doubled; for
      // example, a'b becomes 'a''b'. The query runs against DUAL so that exactly one row holds the
      // serialized result.
      String sql = "SELECT XMLQUERY('" + xquery.replace("'", "''") + "' returning content).getClobVal() FROM DUAL";
      ResultSet rs = StatementExecutor.prepare(sql, this, new String[0],
          providerDriverName).execute();

      // When the statement yields no columns, the method returns null rather than an empty result,
      // so callers must handle null.
      if (rs.getMetaData().getColumnCount() > 0) {
        result = new ResultSetXQueryResult(rs) {
          public String getValue(ResultSet set) throws SQLException {
            // A null CLOB in the first column is reported as an empty string, not as null.
            String value = "";
            Clob clob = (Clob)set.getObject(1);
            if (clob != null) {
              Reader reader = clob.getCharacterStream();
              try {
                value = IOUtil.read(reader).toString();
              } catch (IOException e) {
                throw new SQLException(e.getMessage());
              }
            }
            return value;
          }
        };
      } else {
        logger.warn("Empty result set. No columns ");
        logWarnings(rs.getStatement().getWarnings());
      }
    } catch (SQLException sqlException) {
      throw new TransformerException(sqlException);
    } catch (ModelException e) {
      throw new TransformerException(e);
    } catch (DBException e) {
      throw new TransformerException(e);
    }

    return result;
  }

  /**
   * Gets the XML schemas registered in the database.
   *
   * @return The list of schema components.
   * @throws SQLException
   */
  public List getXmlSchemaComponents() throws SQLException {
    // Each schema becomes a component that carries only its URL and the LOCAL flag; every other
    // field is null.
    List schemaRecords = new ArrayList<>();

    Statement statement = jdbcConnection.createStatement();
    String querySQL =
      "SELECT SYS.ALL_XML_SCHEMAS.LOCAL, SYS.ALL_XML_SCHEMAS.SCHEMA_URL " +
      "FROM SYS.ALL_XML_SCHEMAS";

    try {
    ResultSet set = statement.executeQuery(querySQL);
    while(set.next()){
      // The view stores LOCAL as YES or NO; anything other than YES, in any case, counts as not
      // local.
      boolean isLocal = "YES".equalsIgnoreCase(set.getString(1));
      String url = set.getString(2);

      schemaRecords.add(
          new SchemaComponent(url, null, null, null, null, null, isLocal, null));
    }
    } finally {
      statement.close();
    }

    return schemaRecords;
  }


  /**
   * Gets the content of the resource identified by the given locator and returns it as a stream
   * of bytes.
   * @param connection The connection.
   * @param locator The locator.
   *
   * @return The stream of bytes from the server.
   *
   * @throws SQLException
   */
  static InputStream getResourceStream(Connection connection, ResourceLocator locator) throws SQLException {
    String path = locator.getPath();
    // Everything before the first '/' is dropped, because equals_path needs an absolute path. If
    // the path has no '/', indexOf returns -1 and substring throws.
    int index = path.indexOf('/');
    path = path.substring(index);
    // The stream starts empty, so a matching row whose contents are null yields an empty stream
    // rather than null.
    InputStream in = new ByteArrayInputStream(new byte[] {});
    // The path must start with '/' character;
    String query = "SELECT extract(res,'/Resource/Contents/*').getClobVal() FROM RESOURCE_VIEW P " +
    		"WHERE equals_path(res,?)> 0 ";
    PreparedStatement fileStat = connection.prepareStatement(query);
    try {
    fileStat.setString(1, path);
    ResultSet resSet = fileStat.executeQuery();
    if (resSet.next()) {
      Clob resource = resSet.getClob(1);
      if (resource != null) {
        byte[] data = null;
        try {
          String resContents = IOUtil.read(resource.getCharacterStream()).toString();
          int indexText=resContents.indexOf("<binary xmlns=\"http://xmlns.oracle.com/xdb/XDBResource.xsd\">");
          int finalTag=resContents.indexOf("</binary>");
          if (indexText != -1 && finalTag != -1) {
            // 60 is the length of the opening binary tag searched for above, so the substring
            // holds only the hex text between the two tags.
            String resContentsWOT=resContents.substring(indexText + 60, finalTag);
            data =HexBin.decode(resContentsWOT);
            // If the text is not valid hex, the raw resource text is returned instead of decoded
            // bytes.
            if(data==null){
              data=resContents.getBytes();
            }
          } else {
            //Not a binary resource, pretty print the content
            try {
              resContents = ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter.format(resContents);
              data = resContents.getBytes("UTF8");
            } catch (UnsupportedEncodingException ee) {
              if (logger.isDebugEnabled()) {
                logger.debug(ee, ee);
              }
              data=resContents.getBytes();
            }
          }
          in = new ByteArrayInputStream(data);
        } catch (IOException ioException) {
          throw new SQLException(ioException.getMessage());
        }
      }
    } else {
      // A missing resource is an error here, whereas getSchemaStream only logs it and returns an
      // empty stream.
      logger.error("The resource requested should exist : " + path);
      throw new SQLException("Resource "+path+" does not exists.");
    }
    } finally {
      fileStat.close();
    }

    return in;
  }

  /**
   * Gets the content of the XML schema with the given URL.
   * @param connection The connection.
   * @param urlString The URL.
   * @param local Whether the schema is local.
   * @return The stream of the schema.
   * @throws SQLException
   */
  static InputStream getSchemaStream(Connection connection, String urlString, boolean local) throws SQLException {
    InputStream in = null;
    in = new ByteArrayInputStream(new byte[] {});
    PreparedStatement schemaStat =
        connection.prepareStatement("SELECT x.SCHEMA.getClobVal() FROM SYS.ALL_XML_SCHEMAS x " +
             "WHERE LOCAL=? and SCHEMA_URL=?");
    try {
    // LOCAL is matched by the same YES/NO strings that getXmlSchemaComponents reads.
    schemaStat.setString(1, (local ? "YES" : "NO"));
    schemaStat.setString(2, urlString);

    ResultSet resSet = schemaStat.executeQuery();
    if (resSet.next()) {
      // The CLOB is not checked for null, unlike in getResourceStream.
      Clob content = resSet.getClob(1);
      byte[] data = null;
      try {
        String schemaContents = IOUtil.read(content.getCharacterStream()).toString();
        try {
          data = schemaContents.getBytes("UTF8");
        } catch (UnsupportedEncodingException ee) {
          if (logger.isDebugEnabled()) {
            logger.debug(ee, ee);
          }
          data=schemaContents.getBytes();
        }
        in = new ByteArrayInputStream(data);
      } catch (IOException ioException) {
        throw new SQLException(ioException.getMessage());
      }
    } else {
      logger.error("The component should exist : " + urlString);
    }
    } finally {
      schemaStat.close();
    }
    return in;
  }
  
  /*
   * @see ro.dalvetec.db.nxd.XmlDbSession#getInputStream(ro.dalvetec.db.nxd.ResourceLocator)
   */
  @Override
  public InputStream getInputStream(ResourceLocator locator) throws IOException {
    InputStream in = null;
    
    // segments.get(0) picks the store: SCHEMA locators carry the local flag in segments.get(1) and
    // the schema URL in name; RESOURCE locators use the repository path.
    if (locator.segments.size() > 0) {
      // In Oracle we have SCHEMA and RESOURCE paths.
      String nodeType = (String)locator.segments.get(0);
      if("SCHEMA".equals(nodeType)){
        // Boolean.valueOf is true only for "true", ignoring case; any other value, including null,
        // reads as a non-local schema.
        boolean local = Boolean.valueOf((String)locator.segments.get(1));
        String schemaURL = locator.name;
        try{
          in = getSchemaStream(jdbcConnection, schemaURL, local);
        } catch (SQLException sQLException) {
          throw new IOException(sQLException.getMessage());
        }
      } else if ("RESOURCE".equals(nodeType)) {
          try{
            in = getResourceStream(jdbcConnection, locator);
          } catch (SQLException sQLException) {
            throw new IOException(sQLException.getMessage());
          }
      } else {
        in = super.getInputStream(locator);
      }

    } else {
      throw new IOException("Invalid path to open:" + locator.name);
    }
    
    return in;
  }
  
  
  /**
   * Creates the Oracle table model for the given query.
   */
  protected SQLTableModel createQueryModel(String baseTableName, String query, TableInfo parent,
      String[] returningColumns, List parameters)
          throws SQLException, DBException {
    return new OracleXmlTableModel(baseTableName,this, query,parent, getDBMessagePresenter(), returningColumns, parameters);
  }

  /**
   * Creates a table model for the given table node.
   *
   * @param infosObject  The table node.
   * @return The table model.
   *
   * @throws SQLException
   */
  public SQLTableModel createSQLTableModel(TableNode infosObject) throws SQLException {
    // The attempts run in order: first with ROWID and XML rewriting, then without ROWID, then
    // without XML column indexes. Each one runs only if the previous one threw an SQLException.
    try {
      try {
        // Read the data using a ROWID.
        return createTableModel(infosObject.getSelectStatement(false, false),
            infosObject.getXPathExpression(),
            new TableInfo(infosObject.getCatalog(), infosObject.getSchema(), infosObject.getTableName()),
            new String[0], infosObject.getXmlColumnIndexes() );
      } catch (SQLException e) {
        try {
          // If the table has a column named ROWID, the above query will fail.
          // Using rewrite to support columns with such names.
          return createTableModel(((OracleTableModel)infosObject).getSelectWithoutRowId(),
              infosObject.getXPathExpression(),
              new TableInfo(infosObject.getCatalog(), infosObject.getSchema(), infosObject.getTableName()),
              new String[0], infosObject.getXmlColumnIndexes());
        } catch (SQLException e2) {
          if (logger.isDebugEnabled()) {
            logger.debug(e2, e2);
          }
          // Fall back to a statement without XML column indexes.
          try {
            // The last attempt passes true for extraForeignKeyOn and null indexes, so XML columns
            // get no special CLOB handling.
            return createTableModel(infosObject.getSelectStatement(true, false),
                infosObject.getXPathExpression(),
                new TableInfo(infosObject.getCatalog(), infosObject.getSchema(), infosObject.getTableName()),
                new String[0],
                null);
          } catch (DBException e3) {
            throw new SQLException(e3.getMessage());
          }
        }
      }
    } catch (DBException e) {
      // A DBException from the first two attempts reaches this outer catch and is logged as an
      // error with a fresh stack trace.
      logger.error("This should not occur, as we try to open a table that generates a SELECT statement.", new Exception());
      throw new SQLException(e.getMessage());
    }
  }

  /**
   * Creates the URL of the resource identified by the given locator.
   */
  public URL createResourceURL(ResourceLocator locator)
  throws MalformedURLException {
    try {
      // In Oracle we have SCHEMA and RESOURCE paths.
      boolean isResource = false;
      if (locator.segments != null
          && locator.segments.size() > 0) {
        Object nodeType = locator.segments.get(0);
        isResource = "RESOURCE".equals(nodeType);
      }
      // RESOURCE locators become URLs from their repository path; schemas and other nodes use the
      // locator name.
      URL url = DBUtil.createURL(getSessionInfo(),
          isResource ? locator.getPath() : locator.name);
      if(logger.isDebugEnabled()){
        logger.debug("Url created for resource: " + url.toString());
      }
      return url;
    } catch (MalformedURLException mue) {
      if(logger.isDebugEnabled()){
        logger.debug("Malformed URL :", mue);
      }
      presentMessage(
          new DBMessage(2,
              "Could not create a custom URL for locator " + locator + " " + mue.getMessage(),
              null));
    }
    // Returns null after the message is shown, instead of throwing MalformedURLException.
    return null;
  }

  
  /**
   * @see ro.dalvetec.db.nxd.XmlDbSession#getOutputStream(ro.dalvetec.db.nxd.ResourceLocator)
   */
  @Override
  public OutputStream getOutputStream(ResourceLocator locator) throws IOException {
  	OutputStream out = null;

    if (locator.segments.size() > 0) {
    	// In Oracle we have SCHEMA and RESOURCE paths.
      String nodeType = (String)locator.segments.get(0);
      if ("RESOURCE".equals(nodeType)) {
      	// Only RESOURCE locators are written by this class; the bytes are buffered in memory and
      	// sent to the database on close.
      	out = new ResourceOutputStream(locator);
      }else{
      	out = super.getOutputStream(locator);
      }
    }else{
    	throw new IOException("Invalid path to open:" + locator.name);
    }
    
    return out;
  }
  
	/**
	 * Resource output stream for saving the resources in Oracle database.
	 * 
	 */
	private class ResourceOutputStream extends DelegatingOutputStream {
		/** The resource path. */
		private final String resourcePath;
		/** The resource name. */
		private final String resourceName;

		/**
		 * Constructor.
		 * 
		 * @param locator
		 *          The nxd locator.
		 */
		public ResourceOutputStream(ResourceLocator locator) {
			super(new ByteArrayOutputStream());

	    String path = locator.getPath();
	    //Extracting the resource path;
	    int index = path.indexOf('/');
	    // The same leading-'/' rule as getResourceStream; the path must contain a '/'.
	    resourcePath = path.substring(index);
	    resourceName = locator.name;
		}

		/**
		 * @see ro.dalvetec.io.DelegatingOutputStream#close()
		 */
		@Override
		public void close() throws IOException {
			try {
				String charset ="UTF-8";
				String contentType = "text/xml";
				PreparedStatement stat =
						getJdbcConnection().prepareStatement(
								"select extractValue(res,'/Resource/CharacterSet'), " +
								"extractValue(res,'/Resource/ContentType') from resource_view p " +
								"where equals_path(res,?) > 0 ");
				stat.setString(1, resourcePath);
				ResultSet rs = stat.executeQuery();
				// When no resource matches, the UTF-8 and text/xml defaults stay in place, and the
				// update below finds no row and fails.
				if(rs.next()){
					charset = rs.getString(1);
					contentType = rs.getString(2);
				}
				stat.close();
				
				String resourceUpdateSQL = null;
				// Binary resources are stored as hex text in the binary element; any other
				// resource replaces the element under Contents.
				if("application/octet-stream".equals(contentType)){
          //Binary file.
          resourceUpdateSQL =
              "UPDATE RESOURCE_VIEW SET res=updateXML(res,'/Resource/Contents/binary/text()',?,'xmlns=\"http://xmlns.oracle.com/xdb/XDBResource.xsd\"') WHERE equals_path(res,?)>0";
        }else {
          resourceUpdateSQL =
              "UPDATE RESOURCE_VIEW SET res=updateXML(res,'/Resource/Contents/*',?,'xmlns=\"http://xmlns.oracle.com/xdb/XDBResource.xsd\"') WHERE equals_path(res,?)>0";
        }
				PreparedStatement updateStatement = getJdbcConnection().prepareStatement(resourceUpdateSQL);
				// A session-duration temporary CLOB holds the new content; it is freed only on the
				// success path below.
				CLOB clob = CLOB.createTemporary(getJdbcConnection(), true, CLOB.DURATION_SESSION);
				clob.open(CLOB.MODE_READWRITE);
			
				String content = null;
				Writer w = clob.getCharacterOutputStream();
				if("application/octet-stream".equals(contentType)){
				  //Binary data, must be HEX encoded.
				  content = HexBin.encode(((ByteArrayOutputStream)out).toByteArray());
				} else {
				  content = ((ByteArrayOutputStream) out).toString(charset);
				}
				w.write(content);
				w.flush();
				w.close();
				
				updateStatement.setClob(1, clob);
        updateStatement.setString(2, resourcePath);
				boolean resourceFound = false;
				
        // execute returns false for an update count, so the resource counts as found only if at
        // least one row was updated.
        resourceFound = !updateStatement.execute();
        if(resourceFound) {
          resourceFound = (updateStatement.getUpdateCount() > 0);
        }

				updateStatement.close();
				clob.close();
				clob.freeTemporary();
				if(!resourceFound){
					throw new IOException(messages.getMessage("File_not_found") + ": " + resourceName);
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
				if(logger.isDebugEnabled()){
					logger.debug(ex, ex);
				}
				throw new IOException(ex.getMessage());
			}finally{
				super.close();
			}
		}
	}
  
  /**
   * @see ro.dalvetec.db.nxd.XmlDbSession#getBuiltInFunctionProvider()
   * 
   * Built in function provider for Oracle.
   */ 
  @Override
  public OracleBuiltInFunctionProvider getBuiltInFunctionProvider() {
    // Lazily created and not synchronized; concurrent first calls may build separate providers.
    if(builtInFunctionProvider == null) {
      builtInFunctionProvider = new OracleBuiltInFunctionProvider();
    }
    return builtInFunctionProvider;
  }
}
