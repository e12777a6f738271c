/*
 * Presents one Berkeley DB XML container, identified by its path, as a database tree node. The
 * node lists the container's documents as resource nodes, imports files into it, removes or
 * renames it, reports its properties, and reads or rewrites its index specification. Every method
 * that opens the container releases the container, results and index-specification handles in a
 * finally block, so no native handle is kept between calls, and containerPath is the only state
 * the methods share. Listing and importing run inside a transaction that is committed on success
 * and aborted on XmlException. The index editing action reads the current configuration with
 * getIndexConfiguration, passes it through a dialog, and writes the result back with
 * setIndexConfiguration.
 */
package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlContainerConfig;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlDocumentConfig;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlIndexDeclaration;
import com.sleepycat.dbxml.XmlIndexSpecification;
import com.sleepycat.dbxml.XmlInputStream;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlResults;
import com.sleepycat.dbxml.XmlTransaction;
import com.sleepycat.dbxml.XmlUpdateContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import ro.dalvetec.db.b.ContainerException;
import ro.dalvetec.db.core.DatabaseException;
import ro.dalvetec.db.core.DatabaseMessage;
import ro.dalvetec.db.core.ContainerRequest;
import ro.dalvetec.db.c.IndexConfiguration;
import ro.dalvetec.db.c.IndexEntry;
import ro.dalvetec.db.f.Action;
import ro.dalvetec.db.f.ActionCallback;
import ro.dalvetec.db.f.ActionKey;
import ro.dalvetec.db.f.NoAction;
import ro.dalvetec.db.NameUtil;
import ro.dalvetec.db.nxd.BerkeleyDatabaseNode;
import ro.dalvetec.db.nxd.NxdDialogsHost;
import ro.dalvetec.db.nxd.ResourcesAction;
import ro.dalvetec.ui.ResourceSelection;

/**
 * A collection
 */
public class BerkeleyContainer extends BerkeleyDatabaseNode {

	private static Logger LOG = Logger.getLogger(BerkeleyContainer.class.getName());
	/**
	 * Path handed to XmlManager for every open, remove and rename; also used for the display name
	 * and returned as the XPath expression.
	 */
	private String containerPath;

	public BerkeleyContainer(BerkeleySession session, String path) {
		super(session);
		this.containerPath = path;
	}

	@Override
	public String getName() {
		// Takes the text after the last backslash, for example "data\books.dbxml" gives
		// "books.dbxml". With no backslash, lastIndexOf returns -1 and the whole path is returned;
		// forward slashes are not split.
		return containerPath.substring(containerPath.lastIndexOf('\\') + 1);
	}

	/**
	 * Wraps each stored document in a BerkeleyResource whose locator is built from the container
	 * name, a slash and the transformed document name, and attaches this node to each resource
	 * through kc. The container is opened transactionally with creation allowed, so listing a path
	 * where no container exists creates an empty one.
	 */
	public List getInternalList(boolean validChildrenOnly) throws ContainerException, DatabaseException {
		BerkeleySession session = (BerkeleySession) ic();
		XmlManager mgr = session.getBerkeleyXMLManager();
		List ret = new ArrayList();
		XmlResults res = null;
		XmlDocument doc;
		XmlContainer db = null;
		XmlTransaction txn = null;
		boolean failed = false;
		XmlDocumentConfig conf = new XmlDocumentConfig();
		// Lazy documents let the loop read names without loading each document's content.
		conf.setLazyDocs(true);
		try {
			txn = mgr.createTransaction();
			XmlContainerConfig config = new XmlContainerConfig();
			config.setTransactional(true);
			config.setAllowCreate(true);
			db = mgr.openContainer(txn, containerPath, config);
			res = db.getAllDocuments(conf);
			while (res.hasNext()) {
				doc = res.next().asDocument();
				if (LOG.isDebugEnabled()) {
					LOG.debug("File path: " + db.getName() + "/" + doc.getName());
				}
				BerkeleyResource resource = new BerkeleyResource(doc.getName(), session, session.createNXDLocator(db.getName() + "/" +NameUtil.tb(doc.getName())));
				resource.kc(this);
				ret.add(resource);
			}
			// Commits only after every document has been wrapped; an XmlException at any earlier
			// step aborts the transaction and is rethrown as a ContainerException tied to this
			// node.
			txn.commit();
		} catch (XmlException ex) {
			try {
				if (txn != null) {
					txn.abort();
				}
			} catch (XmlException xe) {
				LOG.error(xe, xe);
			}
			if (LOG.isDebugEnabled())
				LOG.debug(ex, ex);
			throw new ContainerException(ex, this);
		} catch (BerkeleyException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			// Marks this path so the finally block skips releasing res and db.
			failed = true;
			throw new ContainerException(e.getMessage());
		} finally {
			// Releases the results before the container. A failure to close is only logged, so
			// delete() still runs.
			if (!failed) {
				if (res != null) {
					res.delete();
					res = null;
				}
				if( db != null ){
					try {
						db.close();
					} catch (XmlException ex) {
						LOG.debug(ex,ex) ;						
					}
					db.delete();
					db = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns false when the dialog yields no files or when the import fails, and true after a
	 * successful commit. Files that cannot be read are skipped without notice, and each stored
	 * document takes the file's own name.
	 */
	public boolean addResources() {
		NxdDialogsHost dialogProvider = (NxdDialogsHost) ic();
		BerkeleySession session = (BerkeleySession) ic();
		XmlManager mgr = session.getBerkeleyXMLManager();
		File[] files = dialogProvider.getDialogsProvider().m(0);
		if (files == null || files.length < 1)
			return false;
		XmlTransaction txn = null;
		File failedFile = null;
		XmlContainer db = null;
		boolean failed = false;
		try {
			txn = mgr.createTransaction();
			db = mgr.openContainer(txn, containerPath);
			for (int i = 0; i < files.length; i++) {
				// failedFile is set before the put and cleared after it succeeds, so the catch
				// block can name the file whose import threw.
				failedFile = files[i];
				if (files[i].canRead()) {
					File file = files[i];
					XmlInputStream xis = null;
					XmlUpdateContext uc = null;
					try {
						xis = mgr.createLocalFileInputStream(file.getPath());
						uc = mgr.createUpdateContext();
						db.putDocument(txn, file.getName(), xis, uc);
						if (LOG.isDebugEnabled()) {
							LOG.debug("Creating locator from " + db.getName() + "/" + file.getName());
						}
						failedFile = null;
					} finally {
						if (xis != null) {
							xis.delete();
						}
						if (uc != null) {
							BerkeleyUtil.deleteContext(uc);
						}
					}
				}
			}
			// A single commit covers the whole batch, so an XmlException on any file aborts and
			// discards every document put earlier in the loop.
			txn.commit();
		} catch (XmlException ex) {
			if (LOG.isDebugEnabled())
				LOG.debug(ex, ex);
			if (txn != null) {
				try {
					txn.abort();
				} catch (XmlException e2) {
					LOG.error(e2, e2);
				}
			}
			
			// For example, a failure on C:\in\a.xml produces "Add resources transaction
			// failed.\nCould not parse the file C:\in\a.xml: " followed by the exception text.
			StringBuffer message = new StringBuffer("Add resources transaction failed.\n");
					
			if (failedFile != null) {
				message.append("Could not parse the file " + failedFile.getAbsolutePath() + ": ");
			}
			message.append(ex.getMessage());

			presentMessage(new DatabaseMessage(
					2,
					message.toString(),
					Messages.get("Import_files") ));
			return false;
		}
		catch (BerkeleyException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			failed = true;
			presentMessage(new DatabaseMessage(e, Messages.get("Import_files")));
			return false;
		}
		finally {
			// On success only the transaction handle is deleted here, because commit has already
			// ended it; errors from closing the container are ignored.
			if (!failed) {
				if(txn != null) {
					txn.delete();
					txn = null;
				}
				if( db != null ){
					try {
						db.close();
					} catch (XmlException ex) {						
					}
					db.delete();
					db = null;
				}
			}
		}
		return true;
	}

	/**
	 * If the first removal throws, the container is opened and closed once and removal is tried
	 * again, ignoring any second failure. A ContainerException carrying the first error is thrown
	 * in either case, even when the retry succeeds. A BerkeleyException is shown as a message
	 * instead of being thrown.
	 */
	public void removeContainer() throws ContainerException {
		XmlManager mgr = ( (BerkeleySession)ic()).getBerkeleyXMLManager(); 
		try {
			mgr.removeContainer(containerPath);
		} catch (XmlException ex) {
			if (LOG.isDebugEnabled())
				LOG.debug(ex, ex);
			try {
				mgr.openContainer(containerPath).close();
				mgr.removeContainer(containerPath);
			} catch (XmlException e2) {
			}
			throw new ContainerException(getName(), ex);
		} catch (BerkeleyException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new DatabaseMessage(e, Messages.get("Remove")));
		}
	}

	public boolean isReadOnly() {
		return false;
	}

	@Override
	public Action getAction(Class whichAction) {
		// NoAction maps to no action, ActionCallback to the shared index editor, and ActionKey to
		// a new ResourcesAction for this node; every other class is left to the superclass.
		if (NoAction.class.equals(whichAction)) {
			return null;
		}
		if (ActionCallback.class.equals(whichAction)) {
			return editIndicesAction;
		}
		if (ActionKey.class.equals(whichAction)) {
			return new ResourcesAction(this);
		}
		return super.getAction(whichAction);
	}

	/**
	 * Renames the container.
	 * A name without the ".dbxml" or ".bdbxml" extension gets the ".bdbxml" extension.
	 */
	public boolean renameContainer() {
		BerkeleySession session = (BerkeleySession) ic();
		XmlManager mgr = session.getBerkeleyXMLManager();
		try {
			// The name dialog is prefilled with the current container path. An empty or cancelled
			// answer returns false without renaming.
			String newName = ic().getDialogsProvider().bb(
					Messages.get("Enter_container_name"),
					null, containerPath);

			if (newName == null || "".equals(newName)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Invalid new collection name: " + newName);
				}
				return false;
			}
			
			//adjust the extension before renaming
			String baseName = ".dbxml";
			String bdbBaseName = ".bdbxml";
			// Traced cases: "books" becomes "books.bdbxml", "books.xml" becomes "books.bdbxml",
			// and "books.dbxml" is kept. Only the last dot counts, so "my.books" becomes
			// "my.bdbxml".
			int lastDotIdx = newName.lastIndexOf('.');
			
			if (lastDotIdx == -1) {
				newName = newName + bdbBaseName;
			}
			else {
				if (!newName.substring(lastDotIdx).equals(baseName) && 
						!newName.substring(lastDotIdx).equals(bdbBaseName) 
					){
					newName = newName.substring(0,lastDotIdx) + bdbBaseName; 
				} //else ext is the valid one
			}
			
			mgr.renameContainer(containerPath, newName);
		} catch (XmlException ex) {
			presentMessage(new DatabaseMessage(ex, Messages.get("Rename")));
			return false;
		} catch (BerkeleyException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new DatabaseMessage(e, Messages.get("Rename")));
			return false;
		}
		return true;
	}

	public String getEditorName(ContainerRequest request,
			ResourceSelection resource) {
		return null;
	}
	
	public String getEditorDescription(ContainerRequest request,
			ResourceSelection resource) {
		return null;
	}

	public boolean isEditable() {
	  
		return false;
	}
	
	/**
	 * One editor instance serves every ActionCallback request made to this node.
	 */
	private ActionCallback editIndicesAction = new EditIndicesAction();

	private class EditIndicesAction implements ActionCallback {

		public int getActionType() {
			return 6;
		}

		public String getActionName() {
			return Messages.get("Edit_indices") + "...";
		}

		public String getActionDescription() {
			return null;
		}

		/**
		 * Reads the current indices, lets the dialog edit them, and writes the result back.
		 * Nothing is written when b() of the returned configuration is null, and an XmlException
		 * from reading or writing is shown as a message, giving false.
		 */
		public boolean perform() {
			try {
				IndexConfiguration config = getIndexConfiguration();
				config = ic().getDialogsProvider().i(config);
				if(config.b() == null) {
					// the dialog returned no indices
					return false;
				}
				setIndexConfiguration(config);
				return true;
			} catch(XmlException e) {
				presentMessage(new DatabaseMessage(e, getActionName()));
			}
			return false;
		}

		public String getActionKey() {
			return "Edit_indices";
		}

	}

	@Override
	public String getXPathExpression() {
		
	  return containerPath;
	}

	/**
	 * Each space-separated token of the default index becomes one entry flagged as default, with
	 * no node name or URI. Each declaration from next() then adds one entry per token, carrying
	 * its node name and URI. The loop stops at the first declaration that is null or has a blank
	 * index string. The container's index-nodes flag goes into the result as well.
	 */
	public IndexConfiguration getIndexConfiguration()
		throws XmlException
	{
		List indices = new ArrayList();
		XmlContainer db = null;
		XmlIndexSpecification indexSpec = null;
		boolean indexNodes = false;

		XmlManager mgr = ((BerkeleySession) ic()).getBerkeleyXMLManager();

		try {
			db = mgr.openContainer(containerPath);
			indexSpec = db.getIndexSpecification();
			indexNodes = db.getIndexNodes();
	
			final String defaultIndex = indexSpec.getDefaultIndex();
			if(defaultIndex != null && defaultIndex.trim().length() > 0) {
				final StringTokenizer st = new StringTokenizer(defaultIndex, " ", false);
				while(st.hasMoreTokens()) {
					final String index = st.nextToken();
					indices.add(new IndexEntry(null, null, index, true));
				}
			}
			XmlIndexDeclaration id = indexSpec.next();
			while(id != null && id.index != null && id.index.trim().length() > 0) {
	
				final StringTokenizer st = new StringTokenizer(id.index, " ", false);
				while(st.hasMoreTokens()) {
					final String index = st.nextToken();
					indices.add(new IndexEntry(id.name, id.uri, index, false));
				}
	
				id = indexSpec.next();
			}
		} finally {
			if (indexSpec != null) {
				indexSpec.delete();
				indexSpec = null;
			}
			if( db != null ){
				try {
					db.close();
				} catch (XmlException ex) {						
					LOG.debug(ex,ex) ;						
				}
				db.delete();
				db = null;
			}					
		}

		return new IndexConfiguration(indices, indexNodes);
	}

	/**
	 * Applies only the difference between the stored indices and config, so unchanged indices are
	 * neither deleted nor re-added.
	 */
	void setIndexConfiguration(IndexConfiguration config)
		throws XmlException
	{
		XmlContainer db = null;
		XmlIndexSpecification indexSpec = null;
		int i;

		XmlManager mgr = ((BerkeleySession) ic()).getBerkeleyXMLManager();

		try {
			db = mgr.openContainer(containerPath);
			indexSpec = db.getIndexSpecification();
			// Rebuilds the stored index list exactly as getIndexConfiguration does, so entries
			// from both sides compare with equals.
			final List originalIndex = new ArrayList();
			final String defaultIndex = indexSpec.getDefaultIndex();
			if(defaultIndex != null && defaultIndex.trim().length() > 0) {
				final StringTokenizer st = new StringTokenizer(defaultIndex, " ", false);
				while(st.hasMoreTokens()) {
					final String index = st.nextToken();
					originalIndex.add(new IndexEntry(null, null, index, true));
				}
			}
			XmlIndexDeclaration id = indexSpec.next();
			while(id != null && id.index != null && id.index.trim().length() > 0) {
	
				final StringTokenizer st = new StringTokenizer(id.index, " ", false);
				while(st.hasMoreTokens()) {
					final String index = st.nextToken();
					originalIndex.add(new IndexEntry(id.name, id.uri, index, false));
				}
	
				id = indexSpec.next();
			}
	
			// Drops every entry found on both sides. Afterwards originalIndex holds what must be
			// deleted and config.b() holds what must be added; for stored {A,B} and requested
			// {B,C}, A is deleted and C is added. The removal goes through config.b()'s own
			// iterator.
			Iterator it = config.b().iterator();
			while (it.hasNext()) {
				IndexEntry e = (IndexEntry) it.next();
				if (originalIndex.contains(e)) {
					it.remove();
					originalIndex.remove(e);
				}
			}
	
			final int size1 = originalIndex.size();
			for(i = 0; i < size1; i++) {
				final IndexEntry ie = (IndexEntry) originalIndex.get(i);
				// The "index-is-default" flag chooses between the default-index calls and the
				// per-node calls that take namespace and node name.
				if(((Boolean) ie.d("index-is-default")).booleanValue()) {
					indexSpec.deleteDefaultIndex(ie.b());
				} else {
					indexSpec.deleteIndex(
							(String) ie.d("namespace"),
							(String) ie.d("nodeName"),
							ie.b());
				}
			}
			it = config.b().iterator();
			while (it.hasNext()) {
				IndexEntry ie = (IndexEntry) it.next();
				if(((Boolean) ie.d("index-is-default")).booleanValue()) {
					indexSpec.addDefaultIndex(ie.b());
				} else {
					indexSpec.addIndex(
							(String) ie.d("namespace"),
							(String) ie.d("nodeName"),
							ie.b());
				}
			}
	
			// add index spec
			XmlUpdateContext uc = mgr.createUpdateContext();
			db.setIndexSpecification(indexSpec, uc);
			// A change to the index-nodes setting requires reindexing with an updated container
			// config, falling back to the manager's default config when the container has none.
			// The container is closed and nulled first, so the finally block does not close it
			// again.
			if(db.getIndexNodes() != config.c()) {
	
				XmlContainerConfig cc = db.getContainerConfig();
				if( cc == null ){
					cc = mgr.getDefaultContainerConfig();
				}
				cc.setIndexNodes(config.c());
				db.close();
				db.delete();
				db = null;
				mgr.reindexContainer(containerPath, uc, cc);
			}
		} finally {
			if (indexSpec != null) {
				indexSpec.delete();
				indexSpec = null;
			}
			if( db != null ){
				try {
					db.close();
				} catch (XmlException ex) {						
					LOG.debug(ex,ex) ;						
				}
				db.delete();
				db = null;
			}					
		}

	}

	/**
	 * Collects display properties in insertion order. Container type 1 is reported as
	 * NodeContainer and any other type as WholedocContainer. If an XmlException occurs, the
	 * entries gathered so far are kept and an "Error" entry holds its message.
	 */
	public Map getProperties() {
		XmlManager mgr = ((BerkeleySession) ic()).getBerkeleyXMLManager();
		Map have = new LinkedHashMap();
		XmlContainer db = null;
		XmlIndexSpecification indexSpec = null;
		try {
			db = mgr.openContainer(containerPath);
			XmlContainerConfig cConf = db.getContainerConfig();
			
			have.put("ContainerType", db.getContainerType()==1 ? "NodeContainer" : "WholedocContainer");
			indexSpec = db.getIndexSpecification();
			have.put("Autoindexing", String.valueOf(indexSpec.getAutoIndexing()));
			have.put("ValidateOnLoad", String.valueOf(cConf.getAllowValidation()));
			have.put("CompressionAlgorithm", cConf.getCompression());
			have.put("IndexNodes", String.valueOf(db.getIndexNodes()));
			have.put("NumberOfDocuments", ""+db.getNumDocuments());
			have.put("PageSize", ""+db.getPageSize());
			have.put("StatisticsEnabled", String.valueOf(cConf.getStatisticsEnabledFlag()));
		} catch (XmlException e) {
		    have.put("Error", e.getMessage());
		} finally {
			if (indexSpec != null) {
				indexSpec.delete();
				indexSpec = null;
			}
			if( db != null ){
				try {
					db.close();
				} catch (XmlException ex) {
					LOG.debug(ex,ex) ;
				}
				db.delete();
				db = null;
			}
		}

		return have;
	}
}
