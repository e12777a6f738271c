/*
 * Represents one document stored in a Berkeley DB XML container and lets the surrounding resource
 * framework delete, rename, move, open and inspect it. Each changing method gets the XmlManager
 * from the session cast to BerkeleySession, then creates a transaction and an update context. It
 * opens the container or containers by name inside that transaction, makes the change and commits,
 * or aborts on XmlException. A finally block then releases the transaction, containers and update
 * context, but it skips this when a BerkeleySessionException was caught. Failures in rename and
 * move are shown to the user, while delete wraps them in ContainerException.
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

import ro.dalvetec.db.b.CollectionData;
import ro.dalvetec.db.b.ContainerException;
import ro.dalvetec.db.b.Resource;
import ro.dalvetec.db.core.ContainerRequest;
import ro.dalvetec.db.core.DatabaseMessage;
import ro.dalvetec.db.f.Action;
import ro.dalvetec.db.f.ActionKey;
import ro.dalvetec.db.f.CollectionAction;
import ro.dalvetec.db.f.ResourceOpener;
import ro.dalvetec.db.nxd.NxdDialogsHost;
import ro.dalvetec.db.nxd.ResourceBase;
import ro.dalvetec.db.nxd.ResourceContainer;
import ro.dalvetec.db.nxd.ResourcesAction;
import ro.dalvetec.ui.ResourceSelection;
import ro.dalvetec.basic.util.URLUtil;

public class BerkeleyResource extends ResourceBase {

	/**
	 * Logger for logging.
	 */
	private static Logger logger = Logger.getLogger(BerkeleyResource.class
			.getName());

	/**
	 * The name.
	 */
	private String documentName;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            The name.
	 * @param container
	 *            The resource container.
	 * @param dialogsHost
	 *            The dialogs host.
	 */
	public BerkeleyResource(String name, NxdDialogsHost dialogsHost,
			ResourceContainer container) {
		super(dialogsHost, container);
		// Kept separately from the location so that getName can return it and the container calls
		// can address the document by this key.
		this.documentName = name;
	}

	/**
	 * @return The document name.
	 */
	@Override
	public String getName() {
		return documentName;
	}

	/**
	 * Deletes this document from its container.
	 */
	public void delete() throws ContainerException {
		// Set only in the BerkeleySessionException branch, and when set the finally block releases
		// nothing.
		boolean thrownDeclaredException = false;
		XmlUpdateContext updateContext = null;
		XmlContainer docContainer = null;
		XmlTransaction transaction = null;
		try {
			XmlManager xmlManager = ((BerkeleySession) getSession())
					.getBerkeleyXMLManager();
			updateContext = xmlManager.createUpdateContext();
			transaction = xmlManager.createTransaction();
			// The container name is the first segment of this resource's location, whereas rename
			// and move use the parent's name instead.
			String name = location.segments.get(0).toString();
			docContainer = xmlManager.openContainer(transaction, name);
			docContainer.deleteDocument(transaction, documentName,
					updateContext);
			// Commit is reached only after the document was deleted, and any XmlException from
			// opening or deleting leads to an abort.
			transaction.commit();
		} catch (XmlException e) {
			// The transaction is still null if the failure happened earlier, for example while
			// creating the update context.
			if (transaction != null) {
				try {
					transaction.abort();
				} catch (XmlException e1) {
					logger.debug(e1, e1);
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			// Wraps the original exception together with this resource so the caller knows which
			// document failed.
			throw new ContainerException(e, this);
		} catch (BerkeleySessionException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			thrownDeclaredException = true;
			throw new ContainerException(e.getMessage());
		} finally {
			if (!thrownDeclaredException) {
				// Runs after either a commit or an abort to release the transaction handle.
				if (transaction != null) {
					transaction.delete();
					transaction = null;
				}
				if (docContainer != null) {
					try {
						// A failed close is only logged, so the container handle and update
						// context are still released.
						docContainer.close();
					} catch (XmlException e) {
						logger.debug(e, e);
					}
					docContainer.delete();
					docContainer = null;
				}
				if (updateContext != null) {
					ActionUtil.dispose(updateContext);
				}
			}
		}
	}

	/**
	 * Asks for a new name and renames the document.
	 */
	public boolean rename() {
		boolean thrownDeclaredException = false;
		XmlTransaction transaction = null;
		XmlContainer container = null;
		XmlUpdateContext uc = null;
		boolean renamed = false;
		String newDocName = null;
		try {
			// The dialog is prefilled with the current name, and a null (cancelled) or empty
			// answer leaves the document unchanged and returns false.
			newDocName = getSession().getDialogsProvider().showInputDialog(
					Messages.getString("Enter_resource_name"), null, documentName);
			if (newDocName != null && !"".equals(newDocName)) {
				XmlManager xmlManager = ((BerkeleySession) getSession())
						.getBerkeleyXMLManager();
				transaction = xmlManager.createTransaction();
				uc = xmlManager.createUpdateContext();

				container = xmlManager
						.openContainer(transaction, getParent().getName());
				if (container != null) {
					XmlDocumentConfig config = new XmlDocumentConfig();
					// Lazy loading is enough here because only the document's name is changed, not
					// its content.
					config.setLazyDocs(true);
					XmlDocument doc = container.getDocument(transaction,
							documentName, config);
					doc.setName(newDocName);
					container.updateDocument(transaction, doc, uc);
					// The new name becomes visible only on commit, since the lookup and the update
					// share this transaction.
					transaction.commit();
				} else {
					transaction.abort();
				}
				renamed = true;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid new collection name: " + newDocName);
				}
			}
		} catch (XmlException e) {
			if (transaction != null) {
				try {
					transaction.abort();
				} catch (XmlException e1) {
					if (logger.isDebugEnabled()) {
						logger.debug(e1, e1);
					}
				}
			}
			// The error is shown to the user instead of thrown, and the method returns false
			// because renamed was not yet set.
			presentMessage(new DatabaseMessage(e, Messages.getString("Rename")));
		} catch (BerkeleySessionException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			thrownDeclaredException = true;
			presentMessage(new DatabaseMessage(e, Messages.getString("Rename")));
		} finally {
			if (!thrownDeclaredException) {
				if (transaction != null) {
					transaction.delete();
					transaction = null;
				}
				if (uc != null) {
					ActionUtil.dispose(uc);
					uc = null;
				}
				if (container != null) {
					container.delete();
					container = null;
				}
			}
		}
		return renamed;
	}

	/**
	 * Copying is not supported.
	 */
	public String copyTo(ContainerRequest containerRequest,
			ResourceSelection selection) {
		// Null is the value that tells callers nothing was transferred, matching the contract of
		// moveTo.
		return null;
	}

	/**
	 * Moves the document to another container.
	 * 
	 * @return The destination container name, or <code>null</code> if the
	 *         document was not moved.
	 */
	public String moveTo(ContainerRequest containerRequest,
			ResourceSelection selection) {
		XmlTransaction transaction = null;
		XmlContainer container = null;
		XmlContainer docContainer = null;
		XmlUpdateContext uc = null;
		String newCollectionName = null;
		boolean thrownDeclaredException = false;
		try {
			// The destination comes from the request's XPath expression when a request is given,
			// and otherwise the user picks it from the names of the session's children.
			newCollectionName = containerRequest != null ? containerRequest
					.getXPathExpression() : null;
			if (newCollectionName == null) {
				List children = getSession().getChildren(false);
				String names[] = new String[children.size()];
				for (int i = 0; i < names.length; i++) {
					// For children named "a" and "b", the dialog offers exactly those two choices.
					Resource child = (Resource) children.get(i);
					names[i] = child.getName();
				}
				newCollectionName = getSession().getDialogsProvider().showInputDialog(
						Messages.getString("Select_destination"), names,
						newCollectionName);
			}
			if (newCollectionName != null
					&& !"".equals(newCollectionName)) {
				XmlManager xmlManager = ((BerkeleySession) getSession())
						.getBerkeleyXMLManager();
				transaction = xmlManager.createTransaction();
				uc = xmlManager.createUpdateContext();

				container = xmlManager.openContainer(transaction,
						newCollectionName);
				docContainer = xmlManager.openContainer(transaction, getParent()
						.getName());
				if (container != null && docContainer != null) {
					// The move copies the content into the destination and deletes the source
					// inside one transaction, so an abort leaves the source where it was.
					XmlDocument doc = docContainer.getDocument(transaction,
							documentName);
					// Only the content string is passed to putDocument, under the same document
					// name.
					String content = doc.getContentAsString();
					container.putDocument(transaction, documentName, content,
							uc);
					docContainer.deleteDocument(transaction, documentName, uc);
					transaction.commit();
				} else {
					// A null result tells the caller that nothing moved because one of the
					// containers was not opened.
					newCollectionName = null;
					transaction.abort();
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid new collection name: "
							+ newCollectionName);
				}
				newCollectionName = null;
			}
		} catch (XmlException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			newCollectionName = null;
			if (transaction != null) {
				try {
					transaction.abort();
				} catch (XmlException e1) {
					if (logger.isDebugEnabled()) {
						logger.debug(e1, e1);
					}
				}
			}
			presentMessage(new DatabaseMessage(e, Messages.getString("Move")));
		} catch (BerkeleySessionException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			newCollectionName = null;
			thrownDeclaredException = true;
			presentMessage(new DatabaseMessage(e, Messages.getString("Move")));
		} finally {
			if (!thrownDeclaredException) {
				if (transaction != null) {
					transaction.delete();
					transaction = null;
				}
				if (uc != null) {
					ActionUtil.dispose(uc);
					uc = null;
				}
				if (container != null) {
					container.delete();
					container = null;
				}
				if (docContainer != null) {
					docContainer.delete();
					docContainer = null;
				}
			}
		}
		// On success this is the name of the destination container.
		return newCollectionName;
	}

	/**
	 * Opens the document through the given opener. Documents without an
	 * extension are opened as XML.
	 */
	public boolean open(ResourceOpener opener) {
		boolean opened = true;
		try {
			// The session is cast to NxdDialogsHost to turn this resource's location into a URL.
			URL docURL = ((NxdDialogsHost) getSession()).createResourceURL(location);
			// A name with no extension, such as "orders", opens as "text/xml", while "orders.xml"
			// passes a null type and leaves the choice to the opener.
			if (URLUtil.getExtension(location.fileName).equals("")){
				opener.open(docURL, "text/xml", this);
			} else {
				opener.open(docURL, null, this);
			}
		} catch (IOException e) {
			// An IOException from building the URL or from the opener makes the method return
			// false and shows a message naming the location.
			opened = false;
			presentMessage(new DatabaseMessage(2,
					Messages.getString("Could_not_open_the_resource")
							+ " " + location + " "
							+ e.getMessage(), null));
		}
		return opened;
	}
	
	/**
	 * @return The resource type.
	 */
	public int getResourceType() {
		// Every document reports the same type, 0.
		return 0;
	}

	/**
	 * Collections and non-copy transfers are rejected.
	 */
	@Override
	public boolean canAccept(Object data, boolean copy) {
		// Only copy transfers of non-collection data get as far as the inherited check, so moving
		// any data onto a document, or dropping a collection, is refused.
		boolean accept = false;
		if (data instanceof CollectionData) {
			accept = false;
		} else if (!copy) {
			accept = false;
		} else {
			accept = super.canAccept(data, copy);
		}
		return accept;
	}
	
	/**
	 * @return The document metadata, or an "Error" entry if it could not be
	 *         read.
	 */
	public Map getProperties(){
		BerkeleySession session = (BerkeleySession) getSession();
		XmlManager manager = session.getBerkeleyXMLManager();
		Map result = new LinkedHashMap();
		try {
			XmlContainer container = manager.openContainer(this.getParent().getName());
			XmlDocumentConfig config = new XmlDocumentConfig();
			config.setLazyDocs(true);
			XmlDocument document = container.getDocument(this.getName(), config);
			XmlMetaDataIterator iterator = document.getMetaDataIterator();
			// Reading stops when next() returns null, and each metadata name maps to its value as
			// a string in iteration order, with a later duplicate name overwriting the earlier
			// one.
			for(XmlMetaData metadata = iterator.next(); metadata != null; metadata= iterator.next()){
				result.put(metadata.get_name(), metadata.get_value().asString());
			}			
		} catch (XmlException e) {
			// Entries already read stay in the map next to the "Error" key.
			result.put("Error", e.getMessage());
		}
		return result;
	}
	
	/**
	 * @return The action for the given action class.
	 */
	@Override
	public Action getAction(Class actionClass) {
		// A document offers no collection action, each ActionKey request gets a new
		// ResourcesAction, and every other class is delegated to the base class.
		if(CollectionAction.class.equals(actionClass)){
			return null;
		} else if(ActionKey.class.equals(actionClass)){
			return new ResourcesAction(this);
		}
		return super.getAction(actionClass);
	}
}
