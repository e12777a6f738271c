/*
 * Represents one document stored in a Berkeley DB XML container as a node in the database tree.
 * Remove, rename and move each get the XmlManager from the session, which must be a
 * BerkeleySession, do their work inside one transaction, and commit it. On an XmlException they
 * abort the transaction and show a status message. In finally they release the transaction, update
 * context and container handles, except after a SessionException. Properties come from the
 * document's metadata, read with lazy loading, and opening hands a URL built from the node
 * location to a ResourceOpener.
 */
package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlDocumentConfig;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlMetaData;
import com.sleepycat.dbxml.XmlMetaDataIterator;
import com.sleepycat.dbxml.XmlTransaction;
import com.sleepycat.dbxml.XmlUpdateContext;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.db.actions.DbAction;
import ro.dalvetec.db.actions.DbActionType;
import ro.dalvetec.db.actions.ResourceOpener;
import ro.dalvetec.db.core.StatusMessage;
import ro.dalvetec.db.nxd.DbBrowseAction;
import ro.dalvetec.db.nxd.DbConnection;
import ro.dalvetec.db.nxd.DbContext;
import ro.dalvetec.db.nxd.DbItemBase;
import ro.dalvetec.db.tree.DbContainerNode;
import ro.dalvetec.db.tree.DbNode;
import ro.dalvetec.basic.util.URLUtil;

/**
 * A DbNode object for a Document from a Berkeley Database.
 */
public class BerkeleyDocument extends DbItemBase {

	/*
	 * Fields
	 */
	/**
	 * Logger for logging.
	 */
	private static Logger LOG = Logger.getLogger(BerkeleyDocument.class.getName());

	/**
	 * The document's name.
	 */
	private String docName;

	/**
	 * Constructor.
	 * @param name The document's name.
	 * @param session Session.
	 * @param context Context.
	 */
	public BerkeleyDocument(String name, DbConnection session, DbContext context) {
		super(session, context);
		// docName is the key passed to every container lookup below and is what getName returns.
		this.docName=name;
	}

	/**
	 * Get document's name.
	 * @see ro.dalvetec.db.tree.DbNode#getName()
	 */
	@Override
	public String getName() {
		return docName;
	}

	/**
	 * Delete the current document.
	 * @see ro.dalvetec.db.tree.DbNode#removeDocument()
	 */
	public void removeDocument() {
		XmlContainer container = null;
		XmlUpdateContext queryContext = null;
		XmlTransaction transaction = null;
		boolean isInternalException = false;
		try {
			// The cast assumes the session is a BerkeleySession; any other session type fails here
			// with a ClassCastException, which is not caught.
			XmlManager xmlManager = ((BerkeleySession)getSession()).getBerkeleyXMLManager();
			queryContext = xmlManager.createUpdateContext();
			transaction = xmlManager.createTransaction();
			// The container is named by the first segment of the location, whereas rename, move
			// and getProperties use the parent node's name.
			container = xmlManager.openContainer(transaction, location.segments.get(0).toString());
			container.deleteDocument(transaction, docName, queryContext);
			// The commit runs only after deleteDocument succeeds, so a failed delete reaches the
			// catch below and is aborted instead.
			transaction.commit();
		} catch (XmlException e) {
			if (transaction != null){
				try {
					// A failing abort is only logged, so the original exception still reaches the
					// user through presentMessage.
					transaction.abort();
				} catch (XmlException e1) {
					LOG.debug(e1, e1);
				}
			}
			if (LOG.isDebugEnabled()){
				LOG.debug(e,e);
			}
			presentMessage(new StatusMessage(e, Messages.getMessage("Remove")));
		} catch (SessionException sessEx) {
			// With this flag set, the finally block leaves every handle untouched.
			isInternalException = true;
			if (LOG.isDebugEnabled()) {
				LOG.debug(sessEx, sessEx);
			}
			presentMessage(new StatusMessage(sessEx, Messages.getMessage("Remove")));
		} finally {
			if (!isInternalException) {
				if (transaction != null){
					transaction.delete();
					transaction = null;
				}
				if (container != null){
					try {
						// The container is closed first, then its Java handle is deleted; a failed
						// close is logged and does not stop the delete.
						container.close();
					} catch (XmlException e) {
						LOG.debug(e, e);
					}
					container.delete();
					container = null;
				}
				if (queryContext != null){
					// The update context is handed back through UpdateContexts.release rather than
					// deleted directly.
					UpdateContexts.release(queryContext);
					queryContext = null;
				}
			}
		}
	}

	/**
	 * @see ro.dalvetec.db.tree.DbNode#renameDocument()
	 */
	public boolean renameDocument() {
		XmlContainer container = null;
		XmlUpdateContext queryContext = null;
		XmlTransaction transaction = null;
		boolean isInternalException = false;
		try {
			// The current name is offered as the default; a null or empty answer skips all
			// database work and the method returns false.
			String newDocName = getSession().getDialogsProvider().askString(Messages.getMessage("Enter_resource_name"), null, docName);
			if (newDocName != null && !"".equals(newDocName)) {
				XmlManager xmlManager = ((BerkeleySession)getSession()).getBerkeleyXMLManager();
				transaction = xmlManager.createTransaction();
				queryContext = xmlManager.createUpdateContext();
				container = xmlManager.openContainer(transaction, getParent().getName());
				if (container != null) {
					XmlDocumentConfig xdc = new XmlDocumentConfig();
					xdc.setLazyDocs(true);
					// Lazy loading reads the document without its full content, which is enough
					// because only the name changes before updateDocument writes it back.
					XmlDocument doc = container.getDocument(transaction, docName, xdc);
					doc.setName(newDocName);
					container.updateDocument(transaction, doc, queryContext);
					transaction.commit();
				} else {
					transaction.abort();
				}
				// This return runs whenever a name was entered and no exception was thrown;
				// finally still releases the handles before the value is returned.
				return true;
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Invalid new collection name: " + newDocName);
				}
			}
		} catch (XmlException e) {
			if (transaction != null) {
				try {
					transaction.abort();
				} catch (XmlException e1) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(e1,e1);
					}
				}
			}
			presentMessage(new StatusMessage(e,Messages.getMessage("Rename")));
		} catch (SessionException sessEx) {
			isInternalException = true;
			if (LOG.isDebugEnabled()){
				LOG.debug(sessEx, sessEx);
			}
			presentMessage(new StatusMessage(sessEx, Messages.getMessage("Rename")));
		} finally {
			if (!isInternalException) {
				if (transaction != null) {
					transaction.delete();
					transaction = null;
				}
				if (queryContext != null) {
					UpdateContexts.release(queryContext);
					queryContext = null;
				}
				if (container != null) {
					container.delete();
					container = null;
				}
			}
		}
		return false;
	}

	/**
	 * @see ro.dalvetec.db.tree.DbNode#moveDocument(String)
	 */
	public String moveDocument(String dialogTitle) {
		XmlContainer newContainer = null;
		XmlContainer oldContainer = null;
		XmlUpdateContext queryContext = null;
		XmlTransaction transaction = null;
		boolean isInternalException = false;
		try {
			// getChildren(false) lists the session's top-level nodes, and their names become the
			// choices in the destination dialog.
			List children = getSession().getChildren(false);
			String[] childrenNames= new String[children.size()];
			for(int i=0;i<childrenNames.length;i++){
				childrenNames[i]=((DbNode)children.get(i)).getName();
			}
			// dialogTitle goes in the slot that renameDocument uses for the default value.
			String newContainerName = getSession().getDialogsProvider().askString(Messages.getMessage("Select_destination"), childrenNames, dialogTitle);
			if (newContainerName != null && !"".equals(newContainerName)) {
				XmlManager xmlManager = ((BerkeleySession)getSession()).getBerkeleyXMLManager();
				transaction = xmlManager.createTransaction();
				queryContext = xmlManager.createUpdateContext();
				newContainer = xmlManager.openContainer(transaction, newContainerName);
				oldContainer = xmlManager.openContainer(transaction, getParent().getName());
				if (newContainer != null && oldContainer != null) {
					XmlDocument document = oldContainer.getDocument(transaction, docName);
					// A move copies the content as a string into the new container under the same
					// name, then deletes the original; both steps share one transaction, so an
					// abort undoes either.
					newContainer.putDocument(transaction, docName, document.getContentAsString(), queryContext);
					oldContainer.deleteDocument(transaction, docName, queryContext);
					transaction.commit();
					// The destination name is returned only after a successful commit; every other
					// path ends in null.
					return newContainerName;
				} else {
					transaction.abort();
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Invalid new collection name: " + newContainerName);
				}
			}
		} catch (XmlException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e,e);
			}
			if (transaction != null) {
				try {
					transaction.abort();
				} catch (XmlException e1) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(e1 ,e1);
					}
				}
			}
			presentMessage(new StatusMessage(e,Messages.getMessage("Move")));
		} catch (SessionException sessEx) {
			isInternalException = true;
			if (LOG.isDebugEnabled()) {
				LOG.debug(sessEx, sessEx);
			}
			presentMessage(new StatusMessage(sessEx, Messages.getMessage("Move")));
		} finally {
			if (!isInternalException) {
				if (transaction != null) {
					transaction.delete();
					transaction = null;
				}
				if (queryContext != null) {
					UpdateContexts.release(queryContext);
					queryContext = null;
				}
				if (newContainer != null) {
					newContainer.delete();
					newContainer = null;
				}
				if (oldContainer != null) {
					oldContainer.delete();
					oldContainer = null;
				}
			}
		}
		return null;
	}

	/**
	 * @see ro.dalvetec.db.tree.DbNode#openResource(ro.dalvetec.db.actions.ResourceOpener)
	 */
	public boolean openResource(ResourceOpener op)
	{
		try
		{
			URL url = ((DbConnection)getSession()).createResourceURL(location);
			String extension = URLUtil.getExtension(location.path);

			// A path with no extension, such as "books", is opened as "text/xml"; a path like
			// "style.xsl" passes null, so the opener picks the type itself.
			if (extension.equals(""))
			{
				op.open(url, "text/xml", this);
			}else {
				op.open(url, null, this);
			}
			return true;

		} catch (IOException e)
		{
			// The message carries the location and the IOException text, and the method then
			// returns false.
			presentMessage(new StatusMessage(2, Messages.getMessage("Could_not_open_the_resource") + " " + location+" "+e.getMessage(), null));
		}
		return false;
	}

	/**
	 * @see ro.dalvetec.db.tree.DbNode#getPriority()
	 */
	public int getPriority(){
		return 0;
	}

	/**
	 * @see ro.dalvetec.db.tree.DbNode#canAccept(java.lang.Object, boolean)
	 */
	@Override
	public boolean canAccept(Object flavor, boolean isTransferFromUs) {    
		// Container nodes are never accepted as a drop onto a document; all other flavors go to
		// the base class check.
		return !(flavor instanceof DbContainerNode) && super.canAccept(flavor, isTransferFromUs);
	}

	/**
	 * @see ro.dalvetec.db.tree.DbNode#getProperties()
	 */
	public Map getProperties(){
		XmlManager xmlManager = ((BerkeleySession)getSession()).getBerkeleyXMLManager();
		Map map=new LinkedHashMap();
		XmlContainer container = null;
		XmlDocument document = null;
		XmlMetaDataIterator metaDataIterator = null;
		try {
			// The container, document and iterator opened here are released in finally.
			container = xmlManager.openContainer(getParent().getName());
			XmlDocumentConfig xdc = new XmlDocumentConfig();
			xdc.setLazyDocs(true);
			// Unlike the other operations, this read uses no explicit transaction.
			document = container.getDocument(getName(), xdc);
			metaDataIterator = document.getMetaDataIterator();
			// The iterator returns null once it is exhausted, which ends the loop; a document with
			// no metadata yields an empty map.
			XmlMetaData xmlMetaData = metaDataIterator.next();
			while(xmlMetaData!=null){
				// The map keeps metadata in iteration order, and a repeated name overwrites the
				// earlier value.
				map.put(xmlMetaData.get_name(),xmlMetaData.get_value().asString());
				xmlMetaData = metaDataIterator.next();
			} 
		} catch (XmlException e) {
			// On failure the caller still gets a map, holding any entries read so far plus an
			// "Error" entry with the exception message.
			map.put("Error",e.getMessage());
		} finally {
			if (metaDataIterator != null) {
				metaDataIterator.delete();
			}
			if (document != null) {
				document.delete();
			}
			if (container != null) {
				try {
					container.close();
				} catch (XmlException e) {
					LOG.debug(e, e);
				}
				container.delete();
			}
		}
		return map;
	}

	/**
	 * @see ro.dalvetec.db.tree.DbNode#getAction(java.lang.Class)
	 */
	@Override
	public DbAction getAction(Class actionType) {
		// A request for the DbActionType class is answered with a browse action on this document;
		// other action types fall back to the base class.
		if (DbActionType.class.equals(actionType)) {
			return new DbBrowseAction(this);
		} else {
			return super.getAction(actionType);
		}
	}

}
