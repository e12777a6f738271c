/*
 * Represents one Oracle XML DB repository resource as a browse node. The constructor turns the raw
 * repository path into a ResourcePath through toPath, whose leading "RESOURCE" segment lets
 * OracleSession send reads and writes to the resource view. Deleting, moving and renaming go
 * through XdbResourceUtils on the session's JDBC connection, using the raw path kept in
 * resourcePath. Failures are logged and shown as messages rather than thrown. Properties are
 * fetched the same way, keyed by that raw path.
 */
package ro.dalvetec.db.nxd.oracle;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBPathUtil;
import ro.dalvetec.db.actions.NodeAction;
import ro.dalvetec.db.actions.PropertiesAction;
import ro.dalvetec.db.browse.DBSession;
import ro.dalvetec.db.browse.JdbcSession;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.nxd.ResourcePath;
import ro.dalvetec.db.nxd.ResourcePropertiesAction;
import ro.dalvetec.db.nxd.XmlResourceNode;

/**
 * Provides operations on a single XML database resource
 */
public class OracleResource extends XmlResourceNode
{
  private static Logger logger = Logger.getLogger(OracleResource.class.getName());
	private String resourcePath="";
	private String parentPath="";
	private String name="";
	
	/**
	 * Creates a resource with the particularities given
	 * @param session Database session where the XML resource is
	 * @param parentPath Path of the collection containing the resource
	 * @param resourcePath Path of the resource inside the XML DB hierarchy
	 * @param isXML A boolean flag (ignored - can only be XML or binary)
	 */
	public OracleResource(DBSession session, String parentPath, String resourcePath, boolean isXML) 
	{
		// The superclass gets the segmented ResourcePath, while the unconverted repository path is
		// kept for every XdbResourceUtils call below.
		super(session,toPath(resourcePath));
		this.resourcePath=resourcePath;
		name=new File(this.resourcePath).getName();
		this.parentPath=parentPath;
	}
	
	/**
	 * Splits the normalized path at its last slash: the folder part becomes the segments, prefixed
	 * with "RESOURCE", and the tail becomes the name. For example, a normalized "/home/a/b.xml"
	 * gives pos 7, folder "/home/a", segments [RESOURCE, home, a] and name "b.xml".
	 */
	static ResourcePath toPath(String resourcePath)
	{
		String p=DBPathUtil.normalizePath(resourcePath);
		ResourcePath path=new ResourcePath(p);
		int pos=p.lastIndexOf('/');
		// With no slash at all, the ResourcePath is returned exactly as its constructor built it,
		// without the "RESOURCE" prefix.
		if(pos!=-1)
		{
			String s=p.substring(0,pos);
			List res=new ArrayList();
			res.add("RESOURCE");
  		StringTokenizer strtok=new StringTokenizer(s,"/",false);
  		while(strtok.hasMoreTokens())
  		{
  			res.add(strtok.nextToken());
  		}
  		path.segments=res;
  		String name=p.substring(pos+1);
  		path.name=name;
		}
		return path;
	}

	protected void deleteResource() 
	{
		try 
		{
			XdbResourceUtils.
			deleteResource(
				((JdbcSession)getSession()).getJdbcConnection(), resourcePath);
		} catch (Exception e) 
		{
      if (logger.isDebugEnabled())
        logger.debug(e,e);
	    presentMessage(new DBMessage(e,"delete"));
		}
	}

	public int getOrder() 
	{
		return 0;
	}

	protected String createCollection() 
	{
		// The dialog is prefilled with the parent path, and the text entered becomes the new
		// parent path while the name stays the same. The destination is returned so the caller can
		// locate the moved resource.
		String dest=(String)getSession().getDialogsProvider().showInputDialog(
			translator.translate("Select_destination")
			,null,parentPath);
		if(dest==null||"".equals(dest))
		{
      if (logger.isDebugEnabled())
        logger.debug("Invalid new collection name: "+dest);
			return null;
		}
		else
		{
			try 
			{
				XdbResourceUtils.renameResource(
					((JdbcSession)getSession()).getJdbcConnection(), resourcePath, dest, name);
				return dest;
			} catch (Exception e) 
			{
        if (logger.isDebugEnabled())
          logger.debug(e,e);
				presentMessage(new DBMessage(e,"delete"));
				return null;
			}
		}
	}

	protected boolean renameResource() 
	{
		String newName = (String)getSession().getDialogsProvider().showInputDialog(
			translator.translate("Enter_resource_name"),
			null,
			getName());
		// A rejected name, a cancelled dialog or a failed rename all end in false, and parentPath
		// is left unchanged in every case.
		if (isValidResourceName(newName)) 
		{
			try 
			{
				XdbResourceUtils.renameResource(
						((JdbcSession)getSession()).getJdbcConnection(), resourcePath, this.parentPath, newName);
				return true;
			} catch (Exception e) 
			{
        if (logger.isDebugEnabled())
          logger.debug(e,e);
		    presentMessage(new DBMessage(e,"delete"));
			}
		}
		return false;
	}

  /**
   * Gets the resource name
   * @return The resource name
   */
	public String getName() 
	{		
		return name;
	}
	
  /**
   * Gets the properties of the resource.
   * @return its properties
   */
  public Map getProperties()
  {
  	  JdbcSession session=(JdbcSession)getSession();
  	  Connection con=session.getJdbcConnection();
      // Properties are looked up by the raw repository path, not by the segmented ResourcePath
      // given to the superclass.
      return XdbResourceUtils.getResourceProperties(con,resourcePath);
  }
  
  @Override
  public NodeAction getAction(Class desired)
  {
  	if(PropertiesAction.class.equals(desired))
  	{
  		return new ResourcePropertiesAction(this);
  	}
  	return super.getAction(desired);
  }

}
