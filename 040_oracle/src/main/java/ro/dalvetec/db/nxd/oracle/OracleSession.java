/*
 * Connects browsing, querying and resource I/O to an Oracle XML DB connection. The browse tree
 * starts from an OracleContainerList. Reads are routed on the first ResourcePath segment: "SCHEMA"
 * paths read schema text from SYS.ALL_XML_SCHEMAS, and "RESOURCE" paths read contents from
 * RESOURCE_VIEW. Writes to "RESOURCE" paths are buffered in memory by ResourceOutputStream and
 * only sent to the database through updateXML when the stream is closed. XQuery runs by wrapping
 * the expression in a SELECT XMLQUERY over DUAL, and table models are built with up to three query
 * variants.
 */
package ro.dalvetec.db.nxd.oracle;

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
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerException;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBPathUtil;
import ro.dalvetec.db.QueryException;
import ro.dalvetec.db.QueryExecutor;
import ro.dalvetec.db.SQLTableModel;
import ro.dalvetec.db.SessionInfo;
import ro.dalvetec.db.TableIdentifier;
import ro.dalvetec.db.browse.BrowseException;
import ro.dalvetec.db.browse.BrowseList;
import ro.dalvetec.db.browse.TableBuilder;
import ro.dalvetec.db.config.SessionConfiguration;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.nxd.NativeXmlSession;
import ro.dalvetec.db.nxd.ResourcePath;
import ro.dalvetec.db.nxd.XmlSchemaComponent;
import ro.dalvetec.exml.editor.xml.format.XmlIndenter;
import ro.dalvetec.exml.options.OptionsManager;
import ro.dalvetec.io.DelegatingOutputStream;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Oracle XML DB session: browses XML resources and schemas, reads and writes
 * resources and runs XQuery expressions
 */
public class OracleSession extends NativeXmlSession
{
	
  private static Logger logger = Logger.getLogger(OracleSession.class.getName());

	public OracleSession(SessionInfo si, SessionConfiguration config) {
		super(si, config);
	}

	/**
	 * Creates and returns an empty database list
   */
  protected BrowseList createBrowseList() 
  {
		// The root list has an empty path, and OracleContainerList puts the repository and schemas
		// nodes at its top.
		return new OracleContainerList(this,"");	
	}
	
	/**
	 * Converts a Clob to a byte array, otherwise delegates to the superclass
	 */
	@Override
	protected byte[] toBytes(Object value) 
	throws IOException 
	{
		// Clob contents are read fully as characters and re-encoded as UTF-8, so the returned
		// bytes are UTF-8 whatever the database character set is.
		if(value instanceof Clob) 
		{
			Clob clob=(Clob)value;
			try 
			{
				Reader reader=clob.getCharacterStream();
				StringBuffer sb=new StringBuffer(IOUtil.read(reader));
				return sb.toString().getBytes("UTF8");
			} catch (SQLException e) 
			{
				throw new IOException(e.getMessage());
			}
		}
		return super.toBytes(value);
	}
	
	/**
   * Applies the XQuery on the set of rows obtained by executing    
   * 		SELECT XMLQUERY('content_of_XQuery' returning content) FROM DUAL
   * and returns the result, indented if the formatting option is enabled
	 */
	public String evaluateXQuery( 
		String XQuery,
		String docName, 
		HashMap externalVariables, 
		String outputType, 
		String xsltResource
		) throws TransformerException 
	{
		StringBuffer sb=new StringBuffer();
		try 
		{
			checkRawConnection(sessionInfo);
			if (logger.isDebugEnabled())
			{
			  logger.debug("XQuery to execute: "+XQuery);
			}
			// Single quotes are doubled so the expression fits inside the SQL string literal. For
			// example, the text for $x := 'a' is embedded as for $x := ''a''.
			String selectXQuery="SELECT XMLQUERY('"
			+XQuery.replace("'", "''")
			+"' returning content).getClobVal() FROM DUAL";
			// The parameter array is empty because the built statement has no bind variables.
			QueryExecutor wb=QueryExecutor.create(selectXQuery, this,/* *no* parameters*/ new String[]{}, docName);
			ResultSet rs=wb.getResultSet();
			if(rs.getMetaData().getColumnCount()>0)
			{
				// The Clob of every row is appended in order, and null Clobs are skipped, so a
				// query that returns no rows yields an empty string.
				while(rs.next())
				{
					Clob aClob=(Clob)(rs.getObject(1));
					if(aClob!=null)
					{
						sb.append(IOUtil.read(aClob.getCharacterStream()));
					}
				}			
			}else
			{
			    logger.warn("Empty result set. No columns ");
			}
			// Report the statement's SQL warnings
			SQLWarning warning=rs.getStatement().getWarnings();
			// The statement's SQL warnings are presented before returning, and SQL, browse, query
			// and I/O failures are all rethrown as TransformerException.
			presentWarnings(warning);
		} catch (SQLException e) 
		{
			throw new TransformerException(e);
		} catch (BrowseException jr) 
		{
			throw new TransformerException(jr);
		} catch (QueryException ste) 
		{
			throw new TransformerException(ste);
		} catch(IOException ioe)
		{
			throw new TransformerException(ioe);
		}
		String result = sb.toString();
		// apply indent to result
		if(OptionsManager.getInstance().getBooleanProperty("xquery.format.transformer.output",true))
		{
			result = XmlIndenter.indent(result);
		}
		return result;
	}
	
	/**
   * Returns a List of XMLSchemaComponent objects representing the XML Schemas 
	 */
	public List getXmlSchemaComponents() throws SQLException 
	{
		StringBuffer select=new StringBuffer();
		// LOCAL is read as YES or NO and becomes the local flag of each component, while
		// SCHEMA_URL becomes its identifier.
		select.append("SELECT SYS.ALL_XML_SCHEMAS.LOCAL, SYS.ALL_XML_SCHEMAS.SCHEMA_URL FROM SYS.ALL_XML_SCHEMAS");
		List res=new ArrayList();
		
		// Uses the session's shared connection field, and the statement is closed in the finally
		// block even if reading fails.
		Connection con=connection;
		
		Statement stmt = con.createStatement();
		try {
		ResultSet rset = stmt.executeQuery(select.toString());
		while (rset.next())
		{
			boolean local="YES".equalsIgnoreCase(rset.getString(1));
			XmlSchemaComponent sch=new XmlSchemaComponent(rset.getString(2),null,null,null,null,null,local,null);
			res.add(sch);
		}
		} finally { stmt.close(); }
		return res;
	}

  static InputStream openResourceStream(Connection con, ResourcePath path) throws SQLException 
  {
  	String s=path.getFullPath();
  	// Drops the text before the first slash, removing the leading type segment so that only the
  	// repository path is bound to equals_path.
  	String resourcePath=s.substring(s.indexOf('/'));
  	InputStream in=new ByteArrayInputStream(new byte[0]);
  	StringBuffer sb=new StringBuffer();
		sb.append("SELECT extract(res,'/Resource/Contents/*').getClobVal() FROM RESOURCE_VIEW P " +
				"WHERE equals_path(res,?)> 0 ");
		PreparedStatement stmt = con.prepareStatement(sb.toString());
		try {
		stmt.setString(1,resourcePath);
		ResultSet rset = stmt.executeQuery();
		// A missing resource is an error here, whereas openSchemaStream only logs it and returns
		// an empty stream.
		if (!rset.next())
		{
			 logger.error("The resource requested should exist : "+resourcePath);
			 throw new SQLException("Resource "+resourcePath+" does not exists.");
		}
    Clob clob=rset.getClob(1);
    // A null Clob leaves the initial empty stream in place.
    if(clob!=null) 
    {
  		String resource=null;
  		try 
  		{
  			// Contents are indented before they are returned, so their whitespace can differ from
  			// what is stored.
  			resource = XmlIndenter.indent(IOUtil.read(clob.getCharacterStream()).toString());
  		} catch (IOException e) {e.printStackTrace();throw new SQLException(e.getMessage());}
  		try {
				// The text is encoded as UTF-8, falling back to the platform default only if that
				// encoding is unsupported.
				in=new ByteArrayInputStream(resource.getBytes("UTF8"));
			} 
  		catch (UnsupportedEncodingException e) 
  		{
          if (logger.isDebugEnabled())
            logger.debug(e,e);
  			in=new ByteArrayInputStream(resource.getBytes());
			}
		}
		} finally { stmt.close(); }
    return in;
  }
	
  /**
   * Opens a stream for the schema - executes the query
   * SELECT x.SCHEMA.getClobVal() FROM SYS.ALL_XML_SCHEMAS x WHERE LOCAL=? and SCHEMA_URL=?
   * and reads from the Clob result
   * @param schemaLocationUrl URL of the schema
   * @param local Whether the schema is local
   * @return An ByteArrayInputStream containing the data 
   * @exception SQLException
   */
	static InputStream openSchemaStream(Connection con, String schemaLocationUrl, boolean local)
	throws SQLException 
	{
		InputStream in=new ByteArrayInputStream(new byte[0]);
		StringBuffer sb=new StringBuffer();
		sb.append("SELECT x.SCHEMA.getClobVal() FROM " +
				"SYS.ALL_XML_SCHEMAS x WHERE LOCAL=? and SCHEMA_URL=?");
		PreparedStatement stmt = con.prepareStatement(sb.toString());
		try {
		// The boolean is mapped to the YES/NO values stored in the LOCAL column.
		stmt.setString(1,local?"YES":"NO");
		stmt.setString(2,schemaLocationUrl);
		ResultSet rset = stmt.executeQuery();
		// A missing schema is only logged, and the caller receives an empty stream rather than an
		// exception.
		if (!rset.next())
		{
			 logger.error("The component should exist : "+schemaLocationUrl);
		}
		else
		{
	    Clob clob=rset.getClob(1);
	    String  resource=null;
  		try { resource = IOUtil.read(clob.getCharacterStream()).toString(); }
  		catch (IOException e) {throw new SQLException(e.getMessage());}
  		try {
				in=new ByteArrayInputStream(resource.getBytes("UTF8"));
			} catch (UnsupportedEncodingException e) 
      {
        if (logger.isDebugEnabled())
          logger.debug(e,e);
        in=new ByteArrayInputStream(resource.getBytes());
			}
		}
		} finally { stmt.close(); }
    return in;
  }

  /**
   * Opens an InputStream for a resource or schema
   */
  @Override
  public InputStream getInputStream(ResourcePath path)
  throws IOException 
  {
  	// Paths are routed on their first segment, and unknown types go to the superclass.
  	if(path.segments.size()>0)
  	{
  		String type=(String)path.segments.get(0);
  		if("SCHEMA".equals(type))
  		{
  	    // The second segment holds the local flag as text, and any value other than "true"
  	    // (ignoring case) counts as false. The schema URL travels in the path's name.
  	    boolean local=Boolean.valueOf((String)path.segments.get(1)).booleanValue();
  			String schemaLocationUrl=path.name;
  			try 
  			{
  				return openSchemaStream(connection,schemaLocationUrl,local);
  			} catch (SQLException e)
  			{
  				throw new IOException(e.getMessage());
  			}
  		}
  		if("RESOURCE".equals(type))
  		{
  			try 
  			{
  				return openResourceStream(connection,path);
  			} catch (SQLException e) 
  			{
  				throw new IOException(e.getMessage());
  			}
  		}    
  		return super.getInputStream(path);
  	}
  	// A path with no segments cannot be routed and is rejected.
  	throw new IOException("Invalid path to open:"+path.name);
  }
  
	/**
   * Creates a table model for a query  
   */
	protected SQLTableModel newQueryModel(
		String logicalName,
		String queryString,
		TableIdentifier parameters,
		String[] initCalls,
		List initParameters
	)
	throws SQLException, QueryException 
	{
		return new XmlTableModel(logicalName,this,queryString,parameters,getDBMessagePresenter(),initCalls,initParameters);
	}

	/**
   * Creates a table model for the table described by the builder  
   */
	public SQLTableModel createSQLTableModel(TableBuilder tableBuilder) 
	throws SQLException 
	{
		try 
		{
			// Tries up to three queries in turn: the default buildQuery(false,false), then the
			// XmlSelectBuilder variant without row id, then buildQuery(true,false). Each
			// SQLException moves on to the next query.
			String queryString=null;
			try 
			{
				queryString=tableBuilder.buildQuery(false,false);
				return createQueryModel(
						queryString,
						tableBuilder.getXPathExpression(),
						new TableIdentifier(tableBuilder.getCatalog(),tableBuilder.getSchema(),tableBuilder.getTableName()),new String[]{},tableBuilder.getInitParameters()
				);
			}catch(SQLException se)
			{
				try 
				{
					// This cast requires the builder to be an XmlSelectBuilder. A QueryException
					// from either of the first two attempts escapes to the outer catch and becomes
					// an SQLException.
					String expr=((XmlSelectBuilder)tableBuilder).buildWithoutRowId();
					return createQueryModel(
							expr,
							tableBuilder.getXPathExpression(),
							new TableIdentifier(tableBuilder.getCatalog(),tableBuilder.getSchema(),tableBuilder.getTableName()),new String[]{},tableBuilder.getInitParameters()
					);
				}catch(SQLException se2)
				{
          if (logger.isDebugEnabled())
            logger.debug(se2,se2);
          try
          {
            // The last attempt passes null instead of the builder's init parameters, and its
            // QueryException is converted right here.
            queryString=tableBuilder.buildQuery(true,false);
            return createQueryModel(
                queryString,
                tableBuilder.getXPathExpression(),
                new TableIdentifier(tableBuilder.getCatalog(),tableBuilder.getSchema(),tableBuilder.getTableName()),new String[]{},null
            );
          }catch(QueryException qe)
          {
            throw new SQLException(qe.getMessage());
          }
				}
			}
		}catch(QueryException te)
		{
			//this should never happen
			logger.error("This should not occur, as we try to open a table that generates a SELECT statement."
      	    ,new Exception());
			throw new SQLException(te.getMessage());
		}
	}

  /**
   * Builds the URL of the given resource.
   * @param path Path to be converted
   * @return The URL, or null if it could not be created
   * @throws MalformedURLException
   */
  public URL createResourceURL(ResourcePath path) 
  throws MalformedURLException 
  {
      try {
          // Repository paths use the full segmented path, while all other paths use only their
          // name.
          boolean byResourcePath = path.segments != null
          && path.segments.size() > 0 
          && "RESOURCE".equals(path.segments.get(0));
          URL url=DBPathUtil.createURL(
              getSessionInfo(),
              byResourcePath?path.getFullPath():path.name);
          if (logger.isDebugEnabled())
              logger.debug("Url created for resource: " + url.toString());
          // The URL is corrected through URLUtil. A malformed URL produces a message and a null
          // return value instead of an exception.
          return new URL(URLUtil.correctDBUrl(url.toExternalForm()));
      } catch (MalformedURLException me) 
      {
          if (logger.isDebugEnabled())
              logger.debug("Malformed URL :",me);
          presentMessage(new DBMessage(2
                  ,"Could not create a custom URL for locator " + path + " "  + me.getMessage()
                  ,sessionInfo.toString()));
      }
      return null;
  }


  
  /**
   * Opens an OutputStream for the given path
   */
  @Override
  public OutputStream getOutputStream(ResourcePath path) throws IOException {
    if(path.segments.size()>0)
    {
      String type=(String)path.segments.get(0);
      // Only "RESOURCE" paths get a buffering stream, and every other type is handled by the
      // superclass.
      if("RESOURCE".equals(type))
      {
        return new ResourceOutputStream(path);
      }
      return super.getOutputStream(path);
    }
    throw new IOException("Invalid path to open:"+path.name);
  }
  
  /**
   * Buffers everything written to it and, on close, replaces the contents of an existing
   * repository resource in a single UPDATE of RESOURCE_VIEW.
   */
  private class ResourceOutputStream
  extends DelegatingOutputStream
  {
    
    private String resourcePath;
    private String name;
    
      public ResourceOutputStream(ResourcePath path)
      {
        // Nothing reaches the database before close, and the resource path is derived the same way
        // as in openResourceStream.
        super(new ByteArrayOutputStream());
        String s=path.getFullPath();
        resourcePath=s.substring(s.indexOf('/'));
        name=path.name;
      }
      
      @Override
      public void close() throws IOException
      {
        try{
          // UTF-8 is the default charset and is kept only when the resource has no CharacterSet
          // row.
          String charset="UTF-8";
          PreparedStatement stmt=
            getJdbcConnection().prepareStatement("select extractValue(res,'/Resource/CharacterSet') from RESOURCE_VIEW p where equals_path(res,?) > 0");
          try {
          stmt.setString(1,resourcePath);
          ResultSet rs=stmt.executeQuery();
          if(rs.next())
            charset=rs.getString(1);
          } finally { stmt.close(); }
          //language=Oracle
          stmt=getJdbcConnection().prepareStatement("UPDATE RESOURCE_VIEW SET res=updateXML(res,'/Resource/Contents/*',?,'xmlns=\"http://xmlns.oracle.com/xdb/XDBResource.xsd\"') " +
          "WHERE equals_path(res,?)>0");
          // The temporary CLOB has session duration and is freed explicitly once the update has
          // run.
          CLOB clob=CLOB.createTemporary(getJdbcConnection(), true, CLOB.DURATION_SESSION);
          clob.open(1); 
          Writer wr=clob.getCharacterOutputStream();
          // The buffered bytes are decoded with the resource's own character set before being
          // written as characters into the CLOB.
          wr.write(((ByteArrayOutputStream)out).toString(charset));
          wr.flush();
          wr.close();
          clob.close();
          stmt.setClob(1,clob);
          stmt.setString(2,resourcePath);
          boolean success=false;
          // Success requires an update count above zero, so closing a stream for a path that does
          // not already exist fails with File_not_found.
          if(!stmt.execute())
          {
            success=stmt.getUpdateCount()>0;
          }
          stmt.close();
          clob.freeTemporary();
          if(!success)
          {
            throw new IOException(translator.translate("File_not_found")
                +": "+name);
          }
        }catch(Throwable t)
        {
          if (logger.isDebugEnabled())
            logger.debug(t,t);
          // Every failure, including the not-found case, reaches the caller as an IOException, and
          // the finally block still closes the delegate stream.
          throw new IOException(t.getMessage());
        }finally{
          super.close();
        }
      }
}

}
