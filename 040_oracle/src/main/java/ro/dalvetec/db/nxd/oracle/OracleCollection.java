package ro.dalvetec.db.nxd.oracle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;

import org.apache.log4j.Logger;

import ro.dalvetec.db.actions.MoveAction;
import ro.dalvetec.db.actions.NodeAction;
import ro.dalvetec.db.actions.OpenAction;
import ro.dalvetec.db.actions.PropertiesAction;
import ro.dalvetec.db.actions.RenameAction;
import ro.dalvetec.db.browse.BrowseException;
import ro.dalvetec.db.browse.DBSession;
import ro.dalvetec.db.browse.JdbcSession;
import ro.dalvetec.db.messages.DBConnectionException;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.nxd.ResourcePropertiesAction;
import ro.dalvetec.db.nxd.XmlCollectionNode;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.xml.encoding.EncodingReaderFactory;

/**
 * Provides collection-specific actions, like creating, adding files, deleting realized
 * using PLSQL commands executed as native JDBC procedures
 * e.g. DBMS_XDB.createFolder
 */
public class OracleCollection 
extends XmlCollectionNode 
{
	/**
	 * Result set containing the resources in this collection
	 */
	private ResultSet resultSet=null;
  private static Logger logger = Logger.getLogger(OracleCollection.class.getName());
	private String path="";
	private String name="";
	
	/**
	 * Constructor
	 * @param session Database session
	 * @param path Path in database of the collection
	 */
	public OracleCollection(DBSession session, String path) 
	{
		super(session);
		this.path=path;
		name=new File(path).getName();
	}
	
	/**
	 * Asks for a collection name then creates the collection in 
	 * the current one
	 * @return True if the creation was successful
	 */
	public boolean createCollection()
	{
		String folder=(String)getSession().getDialogsProvider().showInputDialog(translator.translate("Enter_container_name"),null,null);
		if(folder!=null && isValidCollectionName(folder))
		{
			return createFolder(folder);
		}
		return false;
	}
	
	/**
	 * Creates a folder into this resource, if not existing
	 * @param name Name of the new folder
	 * @return True if the folder was created
	 */
	boolean createFolder(String name)
	{
		JdbcSession session=(JdbcSession)getSession();
		Connection con=session.getJdbcConnection();
		try
		{
			// The same path is bound to both :1 and :2, so the existence check and the creation
			// always refer to the same folder.
			String newResourcePath=path+'/'+name;
			//language=Oracle
			OracleCallableStatement resourceStatement=(OracleCallableStatement)
			con.prepareCall("declare\n"
					+"result varchar2(5);\n"
					+"BEGIN\n"
					+"IF (NOT DBMS_XDB.existsResource(:1)) THEN\n"
					+"IF(DBMS_XDB.createFolder(:2)) THEN\n"
					+"result:='TRUE';\n"
					+"ELSE\n"
					+"result:='FALSE';\n"
					+"END IF;\n"	
					+"ELSE\n"
					+"result:='EXIST';\n"
					+"END IF;\n"
					+":3 := result;\n"
					+"END\n;"
					);
			// Stays "FALSE" when execute() reports a result set, so only an explicit 'TRUE' from
			// the block counts as success.
			String result="FALSE";
			resourceStatement.registerOutParameter(3, java.sql.Types.VARCHAR);
			resourceStatement.setString(1, newResourcePath);
			resourceStatement.setString(2, newResourcePath);
			if(!resourceStatement.execute())
			{
				result=resourceStatement.getString(3);
			}
			resourceStatement.close();
			// 'EXIST' is the only outcome reported to the user; a plain 'FALSE' returns false
			// silently.
			if("EXIST".equals(result))
			{
				presentMessage(new DBMessage(2,
						translator.translate("Collection_already_exists")
						+": "+name
						,"Oracle XML DB"));
				return false;
			}
			return "TRUE".equals(result);
	
		}catch(SQLException e)
		{
			presentMessage(new DBMessage(2,
					e.getMessage()
					,"Oracle XML DB"));
			return false;
		}
	}

	/**
	 * Adds a XML resource to the XML DB Session
	 * @param file File to add
	 * @return True if the resource was created
	 * @throws SQLException
	 * @throws IOException
	 */
	private boolean addResource(File file)
	throws SQLException, IOException
	{
		JdbcSession session=(JdbcSession)getSession();
		Connection con=session.getJdbcConnection();
		// The resource keeps the file's own name, so adding a file whose name is already present
		// goes to the same path.
		String newResourceName=path+'/'+file.getName();
		//language=Oracle
		OracleCallableStatement resourceStatement=(OracleCallableStatement)
		con.prepareCall(
			"declare\n"
			+"result varchar2(5);\n"
			+"BEGIN\n"
			+"IF(DBMS_XDB.createResource(:1,:2)) THEN\n"
			+"result:='TRUE';\n"
			+"ELSE\n"
			+"result:='FALSE';\n"
			+"END IF;\n"
			+":3 := result;\n"
			+"END\n;");
		try
		{
		// Stays "FALSE" when execute() reports a result set instead of an update.
		String result="FALSE";
		// pick up file header to detect encoding
		InputStreamReader in = EncodingReaderFactory.createReader(
			new BufferedInputStream(
			new java.io.FileInputStream(file)),
			file.getAbsolutePath(), 
			null, "UTF8", null);
		resourceStatement.registerOutParameter(3, java.sql.Types.VARCHAR);
		resourceStatement.setString(1, newResourceName);
		// The whole file is read into memory and sent as a single string, so very large files are
		// held entirely in memory.
		resourceStatement.setString(2, 
			IOUtil.read(in).toString());
		if(!resourceStatement.execute())
		{	
			result=resourceStatement.getString(3);
		}
		return "TRUE".equals(result);
		}
		finally
		{
			resourceStatement.close();
		}
	}
	
	/**
	 * Asks the user to select some files and adds them
	 * @return True if at least one file was added
	 */
	public boolean addFiles()
	{
		File[] files = 
			getSession().getDialogsProvider().chooseFiles(0);

		// A cancelled dialog (null) or an empty selection adds nothing and returns false.
		if( files == null || files.length < 1 )
		{ 
			return false;
		}
		else
		{
			boolean added=false;
			StringBuffer message=new StringBuffer();
			// Each file is tried on its own, so one failure does not stop the rest; all failures
			// are collected into one message shown after the loop.
			for (int i = 0; i < files.length; ++i) 
			{
				try
				{
					// A 'FALSE' from the database, like an exception, counts as a failure.
					if(addResource(files[i]))
					{
						added=true;
					}
					else
					{
						message.append("\nCould not add file "+files[i].getAbsolutePath()+"\n");
					}
				}catch (Exception e)
				{
					if (logger.isDebugEnabled())
						logger.debug(e,e);
					message.append("\nCould not add file "+files[i].getAbsolutePath()+":\n"+e.getMessage());
					message.append("\n");
				}
			}
			if(message.length()>0)
			{
				presentMessage(new DBMessage(2,message.toString(),toString()));
			}
			return added;
		}		
	}

	/**
	 * Deletes this collection from the database
	 */
	public void delete() {
		try {
			XdbResourceUtils.
			deleteResource(
				((JdbcSession)getSession()).getJdbcConnection(), path);
		} catch (SQLException e) {
      if (logger.isDebugEnabled())
        logger.debug(e,e);
			presentMessage(new DBMessage(e,"delete"));
		}
	}
	

	public String getDefaultLabel() 
	{
		return null;
	}

	public boolean isEditable() 
	{
		return false;
	}

	public String getName() 
	{
		return name;
	}

	/**
	 * Opens the resources contained in this collection
	 */
  public void openChildren(String filter) 
  throws BrowseException, DBConnectionException
  {
  	// Fails before any query when the raw connection is not usable.
  	checkRawConnection(sessionInfo);
		try {
			Connection con = ((JdbcSession)getSession())
				.getJdbcConnection();
			// under_path with depth 1 lists only the direct children of this collection; columns
			// are path, the Container flag and the ContentType.
			String select =
				"select path, extractValue(res,'/Resource/@Container'),"
				+" extractValue(res,'/Resource/ContentType') "
				+"from path_view p " 
				+"where under_path(res, 1,?, 1) > 0 ";
			if(resultSet!=null)
			{
				// Closing the previous statement also closes its result set.
				resultSet.getStatement().close();
				resultSet=null;
			}
			PreparedStatement stmt = con.prepareStatement(select);
			stmt.setString(1, path);
			// The result set stays open and is consumed by moveNext/nextChild; each call replaces
			// the previous one.
			resultSet=stmt.executeQuery();	
		} catch (SQLException e) 
		{
			throw new BrowseException(e);
		}
	}

  public boolean moveNext()
  {
      try 
      {
          // Returns false when openChildren was never called, rather than failing.
          if (resultSet == null)
              return false;
          // An SQL error here ends the iteration instead of propagating.
          return resultSet.next();
      } catch (SQLException e) 
      {
          if (logger.isDebugEnabled())
            logger.debug("SQL Exeption: " + e.getMessage());
          return false;
      }
  };
	

	/**
	 * Must be called only after moveNext returned true, because it reads the current row.
	 */
	public Object nextChild() 
	      throws BrowseException {
		try 
		{
			String value=resultSet.getString(2);
			// A Container value of "true" in any case marks a sub-collection; a null or anything
			// else is treated as a plain resource.
			boolean folder="true".equalsIgnoreCase(value);
			String contentType=resultSet.getString(3);
			boolean xmlResource="text/xml".equalsIgnoreCase(contentType);
			String name=resultSet.getString(1);
			if(folder)
			{
				// Column 1 is the full path, so the child collection is built from it and not from
				// path + name.
				OracleCollection col=new OracleCollection(getSession(),name);
				col.setParent(this);
				return col;
			}
			OracleResource res=new OracleResource(getSession(),path,name,xmlResource);
			res.setParent(this);
			return res;
		} catch (SQLException e) 
		{
			e.printStackTrace();
			throw new BrowseException(e);
		}
	}
	
  @Override
  public NodeAction getAction(Class desired)
	{
		// Renaming, moving and opening are disabled for collections by returning no action.
		if(RenameAction.class.equals(desired)
				||MoveAction.class.equals(desired)
				||OpenAction.class.equals(desired))
		{
			return null;
		}
		if(PropertiesAction.class.equals(desired))
		{
			return new ResourcePropertiesAction(this);
		}
		return super.getAction(desired);
	}

	/**
	 * Gets the properties of the collection.
	 * @return its properties
	 */
  public Map getProperties()
  {
      JdbcSession session=(JdbcSession)getSession();
      Connection con=session.getJdbcConnection();
      return XdbResourceUtils.getResourceProperties(con,path);
  }


}
