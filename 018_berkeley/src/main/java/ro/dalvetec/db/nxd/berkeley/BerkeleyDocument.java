/*
 * Manages one document stored in a Berkeley DB XML container, letting the user delete, rename,
 * move or open it. Each changing method gets the XmlManager from the session, which it casts to
 * BerkeleySession, and does its work in one XmlTransaction. It commits on success, aborts when an
 * XmlException is caught and reports errors through presentMessage. The finally block releases the
 * transaction, update context, document and container handles, but it skips this when a
 * BerkeleyException set the finished flag.
 */
package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlDocumentConfig;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlTransaction;
import com.sleepycat.dbxml.XmlUpdateContext;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.db.core.DbMessage;
import ro.dalvetec.db.model.NamedNode;
import ro.dalvetec.db.nxd.BaseSession;
import ro.dalvetec.db.nxd.DbNode;
import ro.dalvetec.db.nxd.DbOptions;
import ro.dalvetec.db.opener.ResourceOpeners.ResourceOpener;
import ro.dalvetec.basic.util.URLUtil;

public class BerkeleyDocument extends DbNode
{
	private static Logger log = Logger.getLogger(BerkeleyDocument.class.getName());
	
	/**
	 * Name of the document within its container, used as the key for get, put and delete calls;
	 * renameResource does not update it.
	 */
	private String resourceName;
	
	public BerkeleyDocument(String name, BaseSession session, DbOptions options)
	{
		super(session,options);
		this.resourceName = name;
	}

	public String getName()
	{
		return resourceName;
	}
	
	public void deleteResource()
	{
		XmlContainer cont = null;
		XmlUpdateContext context = null;
		XmlTransaction transaction = null;
		boolean finished = false;
		try
		{
			XmlManager berkeley = ((BerkeleySession)getSession()).getBerkeleyXMLManager();
		
			context = berkeley.createUpdateContext();
			transaction = berkeley.createTransaction();
			// The container is named by the first segment of resourcePath, while rename and move
			// open the container named by the parent node.
			cont = berkeley.openContainer(transaction, resourcePath.segments.get(0).toString());
			cont.deleteDocument(transaction, resourceName, context);
			transaction.commit();
		}
		catch (XmlException e)
		{
			// The abort runs here, before finally deletes the transaction handle; a failed abort
			// is only logged.
			if (transaction != null)
			{
				try
				{
					transaction.abort();
				}
				catch (XmlException e1)
				{
					log.debug(e1, e1);
				}
			}
			if (log.isDebugEnabled())
			{
				log.debug(e, e);
			}
			presentMessage(new DbMessage(e, resourcePath.toString()));
		}
		catch (BerkeleyException be)
		{
			if (log.isDebugEnabled())
			{
				log.debug(be, be);
			}
			// Marks the failure so the finally block skips releasing the handles.
			finished = true;
			presentMessage(new DbMessage(2, be.getMessage(), "Berkeley XML DB"));
		}
		finally
		{
			// The transaction handle is deleted first, then the container is closed and deleted,
			// then the update context is disposed through XmlResources.
			if (!finished)
			{
				if (transaction != null)
				{
					transaction.delete();
					transaction = null;
				}
				
				if (cont != null)
				{
					try
					{
						cont.close();
					}
					catch (XmlException e1)
					{
						log.debug(e1, e1);
					}
					cont.delete();
					cont = null;
				}
				
				if (context != null)
				{
					XmlResources.dispose(context);
				}
			}
		}
	}

	public boolean renameResource()
	{
		XmlContainer cont = null;
		XmlUpdateContext context = null;
		XmlTransaction transaction = null;
		XmlDocument document = null;
		boolean finished = false;
		try
		{
			// The dialog is prefilled with the current name; a null or empty answer touches no
			// database state and leads to the final return false.
			String newName = getSession().getDialogsProvider().showInputDialog(Messages.getString("Enter_resource_name"), null,resourceName);
			if (newName == null || "".equals(newName))
			{
				if (log.isDebugEnabled())
				{
					log.debug("Invalid new collection name: "+newName);
				}
			}
			else
			{
				XmlManager berkeley = ((BerkeleySession)getSession()).getBerkeleyXMLManager();
			
				transaction = berkeley.createTransaction();
				context = berkeley.createUpdateContext();
				cont = berkeley.openContainer(transaction, getParent().getName());
							
				// With no container the transaction is aborted, yet the method still returns true
				// below.
				if (!(cont == null))
				{
					XmlDocumentConfig conf = new XmlDocumentConfig();
					// Lazy loading means content is fetched on demand, so changing only the name
					// need not read the whole document body.
					conf.setLazyDocs(true);
					document  = cont.getDocument(transaction, resourceName, conf);
					document.setName(newName);
					cont.updateDocument(transaction, document, context);
					
					transaction.commit();
				}
				else
				{
					transaction.abort();
				}
				
				// True means a non-empty name was entered and no exception was thrown; cancel or
				// any caught exception falls through to false.
				return true;
			}
		}
		catch (XmlException e)
		{
			if (transaction != null)
			{
				try
				{
					transaction.abort();
				}
				catch (XmlException xe)
				{
					if (log.isDebugEnabled())
					{
						log.debug(xe, xe);
					}
				}
			}
			presentMessage(new DbMessage(2, e.getMessage(), getName()));
		}
		catch (BerkeleyException e)
		{
			if (log.isDebugEnabled())
			{
				log.debug(e, e);
			}
			// Same rule as in deleteResource: this flag makes the finally block leave every handle
			// unreleased.
			finished = true;
			presentMessage(new DbMessage(2, e.getMessage(), "Berkeley XML DB"));
		}
		finally
		{
			if (!finished)
			{
				if (transaction != null)
				{
					transaction.delete();
					transaction = null;
				}
				
				if (context != null)
				{
					XmlResources.dispose(context);
					context = null;
				}
				
				if (document != null)
				{
					document.delete();
					document = null;
				}
				
				if (cont != null)
				{
					cont.delete();
					cont = null;
				}
			}
		}
		return false;
	}

	public String moveResource()
	{
		XmlContainer dest = null;
		XmlContainer source = null;
		XmlUpdateContext context = null;
		XmlTransaction transaction = null;
		XmlDocument document = null;
		boolean finished = false;
		try
		{
			// Offers the names of the session's children as choices; each child must be a
			// NamedNode or the cast fails.
			List<?> colections = getSession().getChildren(false);
			String objects[] = new String[colections.size()];
			for (int k = 0; k < objects.length; ++k)
			{
				objects[k] = ((NamedNode)colections.get(k)).getName();
			}
			
			String destCollection = getSession().getDialogsProvider().showInputDialog(Messages.getString("Select_destination"), objects, null);
			if (destCollection == null || "".equals(destCollection))
			{
				if (log.isDebugEnabled())
				{
					log.debug("Invalid new collection name: "+destCollection);
				}
			}
			else
			{
				XmlManager xmlManager = ((BerkeleySession)getSession()).getBerkeleyXMLManager();
			
				transaction = xmlManager.createTransaction();
				context = xmlManager.createUpdateContext();
				dest = xmlManager.openContainer(transaction,destCollection);
				source = xmlManager.openContainer(transaction, getParent().getName());
							
				// Both containers are opened in the same transaction, so the copy and the delete
				// below either commit together or are aborted together.
				if ((!(dest == null)) && (!(source == null)))
				{
					document  = source.getDocument(transaction, resourceName);
					// The document is copied as a string under the same name, then removed from
					// the source, so a move leaves it in exactly one container.
					dest.putDocument(transaction, resourceName, document.getContentAsString(), context);
					source.deleteDocument(transaction, resourceName, context);
					transaction.commit();
					// Only a committed move returns the destination name; every other path returns
					// null.
					return destCollection;
				}
				else
				{
					transaction.abort();
				}
			}
		}
		catch (XmlException re)
		{
			if (log.isDebugEnabled())
			{
				log.debug(re, re);
			}
			if (transaction != null)
			{
				try
				{
					transaction.abort();
				}
				catch (XmlException e)
				{
					if (log.isDebugEnabled())
					{
						log.debug(e, e);
					}
				}
			}
			presentMessage(new DbMessage(2, re.getMessage(), getName()));
		}
		catch (BerkeleyException be)
		{
			if (log.isDebugEnabled())
			{
				log.debug(be, be);
			}
			finished = true;
			presentMessage(new DbMessage(2, be.getMessage(), "Berkeley XML DB"));
		}
		finally
		{
			if (!finished)
			{
				if (transaction != null)
				{
					transaction.delete();
					transaction = null;
				}
				
				if (context != null)
				{
					XmlResources.dispose(context);
					context = null;
				}
				
				if (document != null)
				{
					document.delete();
					document = null;
				}
				
				if (dest != null)
				{
					dest.delete();
					dest = null;
				}
				
				if (source != null)
				{
					source.delete();
					source = null;
				}
			}
		}
		return null;
	}
	
	public boolean openResource(ResourceOpener resourceOpener)
	{
	    try 
	    {
			URL resource = ((BaseSession)getSession()).createResourceURL(resourcePath);
			// The open mode depends on the file extension: "notes" has none and opens with 1,
			// while "a.xml" opens with 0.
			if (URLUtil.getExtension(resourcePath.fileName).equals(""))
			{
				// resources without an extension are opened with option 1
				resourceOpener.open(resource,1,this);
			}
			else
			{
				resourceOpener.open(resource,0,this);
			}
			return true;
		} 
	    catch (IOException e) 
	    {
	    	// An IOException from building the URL or opening it is shown to the user, and the
	    	// method then returns false.
	    	presentMessage(new DbMessage(2,Messages.getString("Could_not_open_the_resource")+" "+resourcePath+" "+e.getMessage(),resourcePath.toString()));
		}
	    return false;
	}

	public int getResourceType()
	{
		// Always 0, whatever the document's extension or content.
		return 0;
	}

}
