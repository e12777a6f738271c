/*
 * Wraps one X-Hive document or blob node as a browsable item, caching its name, locator path and
 * blob flag at construction. Delete, rename and move follow one pattern: gather any dialog input
 * first, call requestAccess, look the node up again from the database root by path, change it,
 * commit, and call rollbackAndCloseResources in finally whatever happened. Failures are logged at
 * debug level and shown through presentMessage rather than thrown, so rename and move report them
 * only as false or null.
 */
package ro.dalvetec.db.nxd.xhive;

import com.xhive.core.interfaces.XhiveSessionIf;
import com.xhive.dom.interfaces.XhiveBlobNodeIf;
import com.xhive.dom.interfaces.XhiveDocumentIf;
import com.xhive.dom.interfaces.XhiveLibraryChildIf;
import com.xhive.dom.interfaces.XhiveLibraryIf;
import com.xhive.dom.interfaces.XhiveNodeIf;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.db.common.Message;
import ro.dalvetec.db.connection.ConnectionInfo;
import ro.dalvetec.db.actions.BlobAction;
import ro.dalvetec.db.actions.DatabaseAction;
import ro.dalvetec.db.nxd.BaseConnector;
import ro.dalvetec.db.nxd.NxdItem;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.basic.util.URLUtil;

/**
 * A document or binary (blob) node stored in an X-Hive library.
 */
public class XhiveDocument extends NxdItem {
	/**
	 * Logger for logging.
	 */
	private static  Logger logger = Logger.getLogger(XhiveDocument.class.getName());
	
	/**
	 * Read from the wrapped node; stays null if the node is neither a document nor a blob.
	 */
	private String documentName;

	/**
	 * The path of the locator associated with the document.
	 */
	private String locatorPath;
	
	/**
	 * True if the wrapped node is a blob node.
	 */
	private boolean blobNode = false;
	
	
	/**
	 * Constructs the item for an X-Hive document or blob node.
	 */
	public XhiveDocument(BaseConnector connector, XhiveNodeIf document, final ResourceLocator locator) {
		super(connector, locator);
		
		locatorPath = locator.getPath();
		
		// Only a blob node sets blobNode, which is what lets getAction offer a BlobAction.
		if(document instanceof XhiveDocumentIf){
			documentName = ((XhiveDocumentIf)document).getName();
		}else
		if(document instanceof XhiveBlobNodeIf){
			blobNode = true;
			documentName = ((XhiveBlobNodeIf)document).getName();
			
		}
	}
	
	/**
	 * A BlobActionImpl is returned only for a blob node asked for exactly BlobAction; anything
	 * else, including BlobAction on a plain document, goes to the superclass.
	 */
	public DatabaseAction getAction(final Class actionClass) {
	if(	blobNode &&  
		BlobAction.class.equals(actionClass)){
			return new BlobActionImpl(this);
		}else
		return super.getAction(actionClass);
	}


	/**
	 * Returns the name of the document.
	 *
	 * @return The name of the document.
	 */
	public String getName() {
		return documentName;
	}


	/**
	 * Deletes the document
	 */
	public void delete() {
		XHiveSession session = (XHiveSession)this.getSession();
		
		try {
			session.requestAccess();
	      
			XhiveSessionIf xSession = session.getXHiveSession();
	      
			// The locator paths go through URLUtil.uncorrect before lookup, and the node is
			// removed through its container, which is found from the parent path.
			XhiveLibraryChildIf toDelete = 
				xSession.getDatabase().getRoot().getByPath(URLUtil.uncorrect(this.locator.getPath()));
			
			XhiveNodeIf container = 
				(XhiveNodeIf) xSession.getDatabase().getRoot().getByPath(URLUtil.uncorrect(this.locator.getParentPath()));
	 
			container.removeChild(toDelete);
			
			xSession.commit();
		}
		catch (Exception ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex, ex);
			}
			// Only the exception message reaches the user; the stack trace is logged just when
			// debug is enabled.
			presentMessage(new Message(2, ex.getMessage(), toString()));
		}
		finally {
			session.rollbackAndCloseResources();
		}
	}

	/**
	 * Renames the document.
	 */
	public boolean rename() {
		XHiveSession session = (XHiveSession)this.getSession();
		
		
    // The current name is the dialog default; cancel (null) or empty input returns false before
    // any database access.
    String newName = session.getDialogsProvider().showInputDialog(
    		Messages.getString("Enter_document_name"), null, getName());
    if (newName == null || "".equals(newName)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new document name: " + newName);
      }
      return false;
    }
   
    try {
      session.requestAccess();
      XhiveSessionIf xSession = session.getXHiveSession();
      
      XhiveLibraryChildIf toRename = xSession.getDatabase().getRoot().getByPath(
    		  URLUtil.uncorrect(locatorPath));
      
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

	/**
	 * Moves the document. 
	 *
	 * @return The destination path or <code>null</code> if the
	 *         move process was canceled or failed.
	 */
	public String move() {
		XHiveSession session = (XHiveSession)this.getSession();
		ConnectionInfo dialogsProvider = session.getDialogsProvider();
		List collectionUris = new ArrayList();
		
		// Fills collectionUris with the destination paths that are offered as choices in the
		// dialog below.
		session.getAllContainers(
	              URLUtil.uncorrect(locatorPath), collectionUris);
	    
	    String parentURI = dialogsProvider.showInputDialog(
	    			Messages.getString("Select_destination"), 
	        (String[]) collectionUris.toArray(new String[collectionUris.size()]), null);
	    
	    if (parentURI == null || "".equals(parentURI)) {
	      if (logger.isDebugEnabled()) {
	        logger.debug("Invalid new collection name: " + parentURI);
	      }
	      return null;
	    }
	    
	    try {
	      session.requestAccess();
	      XhiveSessionIf xSession = session.getXHiveSession();
	      // The chosen URI is used as the dialog returned it, while the document itself is found
	      // by its uncorrected locatorPath.
	      XhiveLibraryIf parent =  (XhiveLibraryIf) xSession.getDatabase().getRoot().getByPath(parentURI);
	      
	      
	      
	      XhiveLibraryChildIf newDocument = 
	    	  xSession.getDatabase().getRoot().getByPath(URLUtil.uncorrect(locatorPath));
	      
	      // Under the DOM adoptNode contract the node is detached from its old parent, so
	      // appendChild completes the move.
	      parent.appendChild(parent.adoptNode(newDocument));
	      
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
	
}
