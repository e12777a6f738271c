/*
 * Wraps an X-Hive library as a container in the browse tree, holding only its name and base URI
 * and fetching the live library again from the database root for each operation. getInternalList
 * builds child wrappers on demand: sub-libraries become new XhiveLibrary objects, and documents
 * and blobs become XhiveDocument items, each given this library as parent. Delete, add, rename and
 * move follow one pattern: gather dialog input first, call requestAccess, look up by baseUri,
 * change, commit, and call rollbackAndCloseResources in finally. getAction adds two insert actions
 * whose execute only records a permission check.
 */
package ro.dalvetec.db.nxd.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveBlobNodeIf;
import com.xhive.dom.interfaces.XhiveDocumentIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.db.common.Message;
import ro.dalvetec.db.errors.DatabaseException;
import ro.dalvetec.db.connection.ConnectionInfo;
import ro.dalvetec.db.actions.DatabaseAction;
import ro.dalvetec.db.actions.NonXmlInsertAction;
import ro.dalvetec.db.actions.XmlInsertAction;
import ro.dalvetec.db.nxd.NxdContainer;
import ro.dalvetec.basic.util.URLUtil;

public class XhiveLibrary extends NxdContainer {
	private static  Logger logger = Logger.getLogger(XhiveLibrary.class.getName());
	
	/**
	 * Full library name as read at construction; getName shows only the part after the last
	 * backslash.
	 */
	private String libraryName;
	
	/**
	 * Serves as the lookup path from the database root, as the key for the access checks, and as
	 * the XPath expression.
	 */
	private String baseUri;
	/**
	 * Constructs the container for an X-Hive library.
	 * 
	 * @param session
	 *            The X-Hive session.
	 * @param library
	 *            The wrapped library.
	 */
	public XhiveLibrary(XHiveSession session, XhiveLibraryIf library){
		super(session);
		libraryName = library.getName();
		baseUri = library.getBaseURI();
	}

	/**
	 * With no backslash, lastIndexOf gives -1 and substring(0) returns the whole name; for a\b it
	 * returns b.
	 */
	public String getName() {
		return libraryName.substring(libraryName.lastIndexOf('\\') + 1);
	}

	
	/**
	 * Lists only the direct children of the library at baseUri, and children of any other node
	 * type are skipped. With no catch block, a lookup or session failure propagates to the caller,
	 * while the finally block still runs.
	 */
	public List getInternalList(boolean recursive) throws DatabaseException {
	    if (logger.isDebugEnabled()) {
	        logger.debug("Get Internal List for :" + baseUri + " from thread " +
	              Thread.currentThread().getName());
	      }
	    
	    XHiveSession session = (XHiveSession)this.getSession();
	    List children = new ArrayList();
	    
	    try {
	    	session.requestAccess();
	    	XhiveSessionIf xSession = session.getXHiveSession();
	    	XhiveLibraryIf library = (XhiveLibraryIf)xSession.getDatabase().getRoot().getByPath(
	    			baseUri);
	    	Iterator iter = library.getChildren();  
	    	        
	    	while(iter.hasNext()){
	    		Object element = iter.next();
	    		if(element instanceof XhiveLibraryIf){
	    			// Child libraries share this session and get this object as parent.
	    			XhiveLibrary childLibrary = new XhiveLibrary(session, (XhiveLibraryIf)element);
	    			childLibrary.setParent(this);
	    			children.add(childLibrary);
	    			
	    		}else
	    		if(element instanceof XhiveDocumentIf){
	    			
	    			XhiveDocumentIf doc = (XhiveDocumentIf)element;
	    			
	    			// The document locator path is baseUri, a slash and the name, passed through
	    			// URLUtil.correct with true; for a blob node below, the same joined path goes
	    			// to createNXDLocator without that call.
	    			XhiveDocument childDocument = 
	    				new XhiveDocument(session, (XhiveDocumentIf)element,
	    						session.createNXDLocator(
	    		    					URLUtil.correct(baseUri + "/" + doc.getName(), true)));
	    			childDocument.setParent(this);
	    			children.add(childDocument);
	    			
	    		}else
	    		if(element instanceof XhiveBlobNodeIf){
	    			XhiveBlobNodeIf blobBode = (XhiveBlobNodeIf)element;
	    			XhiveDocument childDocument = 
	    				new XhiveDocument(session, (XhiveBlobNodeIf)element, 
	    						session.createNXDLocator(baseUri + "/" + blobBode.getName()));
	    			childDocument.setParent(this);
	    			children.add(childDocument);
	    		}
	    	}
	    	
	    	
	    }finally{
	    	session.rollbackAndCloseResources();
	    }
	    
    	return children;
	}

	
	/**
	 * canRead and canWrite differ only in the flag passed to hasAccess on baseUri: true here,
	 * false for write.
	 */
	public boolean canRead() {
		return ((XHiveSession)this.getSession()).hasAccess(baseUri, true);
	}

	public boolean canWrite() {
		return ((XHiveSession)this.getSession()).hasAccess(baseUri, false);
	}


	public void delete() {
		XHiveSession session = (XHiveSession)this.getSession();
		try {
			session.requestAccess();
			XhiveSessionIf xSession = session.getXHiveSession();
			XhiveLibraryIf library = (XhiveLibraryIf)xSession.getDatabase().getRoot().getByPath(
	    			baseUri);
			// The library is removed through its parent node, which is taken from the live library
			// rather than from a stored path.
			XhiveLibraryIf parent = (XhiveLibraryIf)library.getParentNode();
			parent.removeChild(library);
			xSession.commit();
		   }
		catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug(ex, ex);
				}
				presentMessage(new Message(2, ex.getMessage(), toString()));
		}finally{
			session.rollbackAndCloseResources();
		}
		
		
	}

	public String getAddLibraryLabel() {
		return Messages.getString("Add_library");
	}

	public boolean addLibrary() {
		XHiveSession session = (XHiveSession)this.getSession();
	    String libraryName = 
	    	(session.getDialogsProvider()).showInputDialog(
	    			Messages.getString("Enter_library_name"), null, null);
	    
	    // A cancelled dialog or empty name returns false with no database access.
	    if (libraryName == null || "".equals(libraryName)) {
	      if (logger.isDebugEnabled()) {
	        logger.debug("Invalid new library name: " + libraryName);
	      }
	      return false;
	    }
	    
	    
	    try {
	      session.requestAccess();
	      XhiveSessionIf xSession = session.getXHiveSession();
	      
	      
	      XhiveLibraryIf container =  (XhiveLibraryIf) 
	      	xSession.getDatabase().getRoot().getByPath(baseUri);
	      
	      
	      // The new library is created by the container, named, then appended, and it is persisted
	      // by the commit that follows.
	      XhiveLibraryIf newLibrary = container.createLibrary();
	      
	      newLibrary.setName(libraryName);
	      
	      container.appendChild(newLibrary);
	      
	      xSession.commit();
	    }
	    catch (Exception ex) {
	      if (logger.isDebugEnabled()) {
	        logger.debug(ex, ex);
	      }
	      presentMessage(new Message(2, ex.getMessage(), toString()));
	      return true;
	    }
	    finally {
	      session.rollbackAndCloseResources();
	    }
	    return true;
	}

	public boolean rename() {
		XHiveSession session = (XHiveSession)this.getSession();
		 	 
	    // The dialog default is the short name from getName, not the full stored name.
	    String newName = session.getDialogsProvider().showInputDialog(
	    		Messages.getString("Enter_library_name"), null, getName());
	    if (newName == null || "".equals(newName)) {
	      if (logger.isDebugEnabled()) {
	        logger.debug("Invalid new library name: " + newName);
	      }
	      return false;
	    }
	   
	    try {
	      session.requestAccess();
	      XhiveSessionIf xSession = session.getXHiveSession();
	      
	      XhiveLibraryIf toRename =  (XhiveLibraryIf) 
	      	xSession.getDatabase().getRoot().getByPath(baseUri);
	      
	      if (logger.isDebugEnabled()) {
	          logger.debug("Rename container from " + 
	        		  toRename.getName() + " to " + newName);
	        }

	      toRename.setName(newName);
	      
	      xSession.commit();
	      
	      return true;
	    }
	    catch (Exception ex) {
	      if (logger.isDebugEnabled()) {
	        logger.debug(ex, ex);
	      }
	      presentMessage(new Message(2, ex.getMessage(), toString()));
	      return false;
	    }
	    finally {
	      session.rollbackAndCloseResources();
	    }
	}

	public String move() {
		XHiveSession session = (XHiveSession)this.getSession();
		ConnectionInfo dialogsProvider = session.getDialogsProvider();
		List collectionUris = new ArrayList();
		
		// Collects candidate destination URIs for this library, which become the dialog choices; a
		// null or empty choice returns null before any database access.
		session.getAllContainers(baseUri, collectionUris);
	    
	    String parentURI = dialogsProvider.showInputDialog(
	    			Messages.getString("Select_destination"), 
	        (String[]) collectionUris.toArray(new String[collectionUris.size()]), null);
	    
	    if (parentURI == null || "".equals(parentURI)) {
	      if (logger.isDebugEnabled()) {
	        logger.debug("Invalid new library name: " + parentURI);
	      }
	      return null;
	    }
	    
	    try {
	      session.requestAccess();
	      XhiveSessionIf xSession = session.getXHiveSession();
	      
	      
	      XhiveLibraryIf library = (XhiveLibraryIf) 
	      	xSession.getDatabase().getRoot().getByPath(baseUri);
	      
	      XhiveLibraryIf parent =  (XhiveLibraryIf) xSession.getDatabase().getRoot().getByPath(parentURI);
	      // adoptNode detaches the library from its old parent, so appendChild completes the move;
	      // on success the chosen destination URI is returned.
	      parent.appendChild(parent.adoptNode(library));
	      
	      xSession.commit();
	      
	      return parentURI;
	      
	    }catch (Exception ex) {
	      if (logger.isDebugEnabled()) {
	        logger.debug(ex, ex);
	      }
	      presentMessage(new Message(2, ex.getMessage(), toString()));
	      return null;
	    }
	    finally {
	      session.rollbackAndCloseResources();
	    }
	   
	}

	/**
	 * The base URI also serves as the XPath expression for this container.
	 */
	public String getXPathExpression() {
		return baseUri;
	}

	/**
	 * Each request for XmlInsertAction or NonXmlInsertAction gets a new inner action bound to this
	 * library; any other class goes to the superclass.
	 */
	public DatabaseAction getAction(final Class actionClass) {
		if(XmlInsertAction.class.equals(actionClass)){
			return new InsertXmlAction();
		}else
		if(NonXmlInsertAction.class.equals(actionClass)){
			return new InsertNonXmlAction();
		}else
		return super.getAction(actionClass);
	}

	  /**
	   * Inner action for XML inserts with priority 1; its done flag starts false and only execute
	   * sets it.
	   */
	  private class InsertXmlAction implements XmlInsertAction {
	    
	    /**
	     * Utility field to offer information if the action has been completed or not.
	     */
	    private boolean done = false;
	    
	    /**
	     * @see ro.dalvetec.db.actions.DatabaseAction#getPriority()
	     */
	    public int getPriority() {
	      return 1;
	    }
	    
	    /**
	     * @see ro.dalvetec.db.actions.DatabaseAction#getLabel()
	     */
	    public String getLabel() {
	      return Messages.getString("Insert_xml_instance");
	    }
	    
	    /**
	     * @see ro.dalvetec.db.actions.DatabaseAction#execute()
	     */
	    public void execute() {
	    	XhiveLibrary snaffleContainer = XhiveLibrary.this;
	     // done takes the result of the read-access check on this library, so isDone is true only
	     // after execute ran and canRead returned true.
	     done = snaffleContainer.canRead();
	    }    
	    
	    /**
	     * @see ro.dalvetec.db.actions.XmlInsertAction#isDone()
	     */
	    public boolean isDone() {
	      return done;
	    }
	  }

	  /**
	   * Inner action for non-XML inserts with priority 8, keeping the same done protocol as
	   * InsertXmlAction.
	   */
	  private class InsertNonXmlAction implements NonXmlInsertAction {
		    
		    /**
		     * Utility field to offer information if the action has been completed or not.
		     */
		    private boolean done = false;
		    
		    /**
		     * @see ro.dalvetec.db.actions.DatabaseAction#getPriority()
		     */
		    public int getPriority() {
		      return 8;
		    }
		    
		    /**
		     * @see ro.dalvetec.db.actions.DatabaseAction#getLabel()
		     */
		    public String getLabel() {
		      return Messages.getString("Insert_non_xml_instance");
		    }
		    
		    /**
		     * @see ro.dalvetec.db.actions.DatabaseAction#execute()
		     */
		    public void execute() {
		      // Unlike the XML action, this one checks write access through canWrite.
		      done = XhiveLibrary.this.canWrite();
		    }    
		    
		    /**
		     * @see ro.dalvetec.db.actions.NonXmlInsertAction#isDone()
		     */
		    public boolean isDone() {
		      return done;
		    }
		  }
}
