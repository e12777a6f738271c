/*
 * Wraps one Berkeley DB XML container, named by its path, for browsing, importing, removing,
 * renaming and index editing through the session's XmlManager. No container handle is kept between
 * calls: each method opens the container by path, works on it, then closes it and calls delete()
 * on every native handle it created. The import method puts all chosen files in one transaction,
 * so they are committed together or aborted together. Index editing is a read–dialog–write round
 * trip: getIndexConfiguration flattens the index specification into entries, and
 * setIndexConfiguration compares the edited entries with the live specification and applies only
 * the differences.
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
import com.sleepycat.dbxml.XmlValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.C.K;
import ro.dalvetec.db.E.B;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.E.J;
import ro.dalvetec.db.E.L;
import ro.dalvetec.db.O;

/**
 * Apart from the logger, the only state is the path and the shared edit-indices action. So each
 * operation works on whatever container currently sits at that path.
 */
public class BerkeleyContainer extends ro.dalvetec.db.nxd.C {

	/**
	 * Logger for logging.
	 */
	private static Logger log = Logger.getLogger(BerkeleyContainer.class.getName());

	/**
	 * The container path.
	 */
	private String path;
	
	/**
	 * Action for editing the container indices.
	 */
	private J editIndicesAction = new EditIndicesAction();
	
	/**
	 * The constructor.
	 * @param session The Berkeley DB session associated with this container.
	 * @param path The container path.
	 */
    public BerkeleyContainer(BerkeleySession session, String path) {
    	super(session);
        this.path = path;
    }

    /**
     * Returns the last segment of the container path.
     */
    public String getName() {
        // Only a backslash counts as a separator. "C:\data\books.dbxml" gives "books.dbxml", and a
        // path with no backslash gives lastIndexOf -1, so substring(0) returns the whole path.
        int pos = path.lastIndexOf('\\');
        return path.substring(pos+1);
    }
    

    /**
     * Obtains the list of the components of the container
     * @throws ro.dalvetec.db.A.D in case of error
     * @throws ro.dalvetec.db.B.J in case of error
     */
    public List getInternalList(boolean getAll) throws ro.dalvetec.db.B.J, ro.dalvetec.db.A.D {
        BerkeleySession session = (BerkeleySession) D();
        XmlManager mgr = session.getBerkeleyXMLManager();
        List list = new ArrayList();
        
        //Iterate through the documents in the container
        XmlResults res = null;
        XmlContainer cont = null;
        XmlDocumentConfig conf = new XmlDocumentConfig();
        // Lazy documents let the loop read each document's name without loading its content.
        conf.setLazyDocs(true);
        boolean closeOnError = false;
        try {
        	// The container is opened fresh for this listing and closed in the finally block, so
        	// the returned list holds no open container handle.
        	cont = mgr.openContainer(path);
        	res = cont.getAllDocuments(conf);
        	while (res.hasNext()) {
        		XmlValue value = res.next();
	        	XmlDocument doc = value.asDocument();
	        	if (log.isDebugEnabled()) {
	        		log.debug("File path: "+cont.getName()+"/"+doc.getName());
	        	}
	        	// Each entry gets a locator built from the container name, a slash, and the
	        	// document name passed through O.K. The entry is then linked back to this
	        	// container through A(this).
	        	BerkeleyDocument docRes = new BerkeleyDocument(doc.getName(), session, 
	        			session.createNXDLocator(cont.getName()+"/"+O.K(doc.getName())));
	        	docRes.A(this);
	        	list.add(docRes);
	        	// The document and value wrap native handles, so they are released on each pass
	        	// rather than left until the results are freed.
	        	doc.delete();
	        	value.delete();
        	}
        } catch (XmlException ex) {
        	if (log.isDebugEnabled()) {
        		log.debug(ex, ex);
        	}
        	//Present error message
        	throw new ro.dalvetec.db.B.J(ex.getMessage());
        } catch (C ex) {
        	if (log.isDebugEnabled()) {
        		log.debug(ex, ex);
        	}
        	//Present error message
        	closeOnError = true;
        	throw new ro.dalvetec.db.B.J(ex.getMessage());
        } finally {
        	// Results are freed before the container is closed and deleted. A close failure is
        	// only logged, so delete() still runs.
        	if (!closeOnError) {
	        	if (res != null) {
	        		res.delete();
	        		res = null;
	        	}
	        	if (cont != null) {
		        	try {
		        		cont.close();
		        	} catch (XmlException ex1) {
		        		log.debug(ex1, ex1);
		        	}
		        	cont.delete();
		        	cont = null;
	        	}
        	}
        }
        return list;
    }

    /**
     * Adds the files chosen by the user to the container.
     */
    public boolean q() {
        ro.dalvetec.db.nxd.J session = (ro.dalvetec.db.nxd.J) D();
        BerkeleySession baseSession = (BerkeleySession) D();
        XmlManager mgr = baseSession.getBerkeleyXMLManager();
        //Get the selected "resources" from the dialog
        File[] resources = session.getDialogsProvider().A(0);
        boolean doneImports = false;
        //Start manager tansaction and add XML data
        if (resources != null && resources.length >= 1) {
            XmlTransaction transaction = null;
            XmlContainer container = null;
            File currentFile = null;
            boolean closeOnError = false;
            XmlUpdateContext updContext = null;
            try {
        		// One transaction covers every file. The container is opened inside it so each
        		// putDocument joins the same unit of work.
        		transaction = mgr.createTransaction();

        		container = mgr.openContainer(transaction, path);
        		//Store the files into the container
                for (int i= 0; i < resources.length; i++) {
                    currentFile = resources[i];
                    //Store file into the container
                    if (currentFile.canRead()) {
                    	XmlInputStream is = null;
                    	updContext = null;
                    	try {
	                    	is = mgr.createLocalFileInputStream(currentFile.getPath());
	
	                    	updContext = mgr.createUpdateContext();
		                    // The file's own name becomes the document name in the container. If
		                    // any put throws an XmlException, the handler below aborts the
		                    // transaction, so files stored earlier in the loop are not kept
		                    // either.
		                    container.putDocument(transaction, currentFile.getName(), 
		                    		is, updContext);
		                    if (log.isDebugEnabled()) {
		                    	log.debug("Creating locator from "+
		                    			container.getName() +"/"+currentFile.getName());
		                    }
		                    // Clearing the reference after a successful put stops the error
		                    // message from naming a file that was already stored.
		                    currentFile = null;
                    	} finally {
                    		// The stream and update context are made per file, and they are
                    		// released here whether or not the put succeeded.
                    		if (is != null) {
                    			is.delete();
                    		}
                    		if (updContext != null) {
                    			updContext.delete();
                    		}
                    	}
                    }
                }
                // Only after every selected file has been handled does the commit run. Reaching
                // the next line is the only way the method returns true.
                transaction.commit();
                doneImports = true;
            } catch (XmlException ex) {
            	if (log.isDebugEnabled()) {
            		log.debug(ex, ex);
            	}
            	try {
            		if (transaction != null) {
            			// Abort failures are logged but do not replace the original error, which
            			// is still reported below.
            			transaction.abort();
            		}
            	} catch (XmlException ex2) {
            		log.error(ex2, ex2);
            	}
            	
            	String message = "Add resources transaction failed.\n";
                // When the put itself failed, currentFile still points at that file, so the
                // message names it ahead of the library's text.
                if (currentFile != null) {
	                message += "Could not parse the file " +
	                		currentFile.getAbsolutePath() +
	                		": ";
				}
                //Present error message
                message += ex.getMessage();
                
            	presentMessage(new F(2, message, getName()));
            	doneImports = false;
            } catch (C ex) {
            	if (log.isDebugEnabled()) {
            		log.debug(ex, ex);
            	}
            	//Present error message
            	closeOnError = true;
            	presentMessage(new F(2, ex.getMessage(), "Berkeley XML DB"));
            	doneImports = false;
            } finally {
            	if (!closeOnError) {
            		if (transaction != null) {
            			transaction.delete();
            			transaction = null;
            		}
            		if (container != null) {
            			try {
            				container.close();
            			} catch (XmlException ex) {}
            			container.delete();
            			container = null;
            		}
            	}
            }
        }
        // True only when the transaction committed. It is false when nothing was selected or when
        // either handler ran.
        return doneImports;
    }

    /**
     * Removes the container.
     */
    public void r() {
    	BerkeleySession baseSession = (BerkeleySession) D();
    	XmlManager mgr = baseSession.getBerkeleyXMLManager();
    	try {
    		// The container is removed by path. Failures are reported through presentMessage and
    		// not rethrown, so callers get no signal of success.
    		mgr.removeContainer(path);
        } catch (C ex) {
        	if (log.isDebugEnabled()) {
        		log.debug(ex, ex);
        	}
        	//Present error message
        	presentMessage(new F(2, ex.getMessage(), "Berkeley XML DB"));
        } catch (XmlException ex) {
        	if (log.isDebugEnabled()) {
        		log.debug(ex, ex);
        	}
        	//Present error message
        	presentMessage(new F(ex, getName()));
        }
    }

    public boolean u() {
        return false;
    }

    /**
     * Returns the action for the given action type.
     */
    public H getAction(Class representedClass) {
		// B and L requests get null, and J requests get the shared edit-indices action. Every
		// other type falls through to the superclass.
		if (B.class.equals(representedClass) || L.class.equals(representedClass)) {
			return null;
		} else if (J.class.equals(representedClass)){
			return editIndicesAction;
		}
		return super.getAction(representedClass);
    }

	/**
     * Renames the current container.
     */
	public boolean w() {
    	BerkeleySession baseSession = (BerkeleySession) D();
    	XmlManager mgr = baseSession.getBerkeleyXMLManager();
		try {
    		String newContName = D().getDialogsProvider().A(
    				b.A("Enter_container_name"),
    				null, path);
    		// A cancelled or empty entry ends the rename without calling the manager.
    		if (newContName == null || "".equals(newContName)) {
    			if(log.isDebugEnabled())
    				log.debug("Invalid new collection name: " + newContName);
    			return false;
    		}
    		String dbxmlExt = ".dbxml";
    		String bdbxmlExt = ".bdbxml";
    		// The name is forced to a container extension. "books" becomes "books.bdbxml",
    		// "books.xml" becomes "books.bdbxml", and "books.dbxml" or "books.bdbxml" stay as they
    		// are.
    		int posOfExt = newContName.lastIndexOf('.');
    		if (posOfExt == -1) {
    			newContName += bdbxmlExt;
    		} else if (!newContName.substring(posOfExt).equals(dbxmlExt) && 
    				!newContName.substring(posOfExt).equals(bdbxmlExt)) {
    			newContName = newContName.substring(0, posOfExt) + bdbxmlExt;
    		}
    		// The container at the current path is renamed to the normalized name. The path field
    		// is not changed here.
    		mgr.renameContainer(path, newContName);
    		return true;
    	} catch (XmlException ex) {
    		presentMessage(new F(2, ex.getMessage(), getName()));
        } catch (C ex) {
        	if (log.isDebugEnabled()) {
        		log.debug(ex, ex);
        	}
        	//Present error message
        	presentMessage(new F(2, ex.getMessage(), "Berkeley XML DB"));
        }
    	return false;
    }
    
    /**
     * No meaning for the container dependent of the paren.
     */
    public String v() {
    	return null;
    }
    
	/**
	 * Returns the container path.
	 */
	public String getXPathExpression() {
		return path;
	}

    /**
     * Reads the index configuration of the container.
     */
    public K getIndexConfiguration() throws XmlException {
        List keyDefinitions = new ArrayList();
        List indices = null;
    	BerkeleySession session = (BerkeleySession) D();
    	
        XmlManager mgr = session.getBerkeleyXMLManager();
        XmlContainer cont = null;
        XmlIndexSpecification indSpec = null;
        boolean indexNodes = false;
        try {
        	cont = mgr.openContainer(path);
        	indSpec = cont.getIndexSpecification();
        	indexNodes = cont.getIndexNodes();
        	String defIndices = indSpec.getDefaultIndex();
        	// The default index is one space-separated string. Each token becomes its own entry
        	// with null name and namespace and the flag true; for example "a b" gives two entries.
        	if (defIndices != null && defIndices.trim().length() > 0) {
	        	StringTokenizer st = new StringTokenizer(defIndices, " ", false);
	        	while (st.hasMoreTokens()) {
	        		String index = st.nextToken();
	        		keyDefinitions.add(new ro.dalvetec.db.C.F(null, null, index, true));
	        	}
        	}
        	// Node-specific declarations are read one at a time from the specification's iterator.
        	// The loop ends at a null declaration or one with a blank index string. Each token
        	// becomes an entry carrying the node name, the namespace URI and the flag false.
        	XmlIndexDeclaration indDecl = indSpec.next();
        	while (indDecl != null && indDecl.index != null && indDecl.index.trim().length() > 0) {
	        	StringTokenizer st = new StringTokenizer(indDecl.index, " ", false);
	        	while (st.hasMoreTokens()) {
	        		String index = st.nextToken();
	        		keyDefinitions.add(new ro.dalvetec.db.C.F(indDecl.name, indDecl.uri, index, false));
	        	}
	        	indDecl = indSpec.next();
        	}
        } finally {
	        if (indSpec != null) {
	        	indSpec.delete();
	        	indSpec = null;
	        }
        	if (cont != null) {
	        	try {
	        		cont.close();
	        	} catch (XmlException ex) {
	        		log.debug(ex, ex);
	        	}
	        	cont.delete();
	        	cont = null;
	        }
        }
        indices = keyDefinitions;
        // The container is already closed at this point, so only the flattened entries and the
        // index-nodes flag reach the caller.
        return new K(indices, indexNodes);
    }
    
	/**
	 * Helper class representing the action of editing the container indices.
	 * 
	 */
	private class EditIndicesAction implements J {
		
		/**
		 * @see ro.dalvetec.db.E.H#A()
		 */
		public int A() {
			return 6;
		}

		/**
		 * @see ro.dalvetec.db.E.H#B()
		 */
		public String B() {
			return BerkeleyContainer.b.A("Edit_indices");
		}

		/**
		 * @see ro.dalvetec.db.E.H#C()
		 */
		public void C() {
			//Obtain the index configuration
			try {
				// The live configuration is read and shown in the dialog. It is written back only
				// when the list from A() on the returned value is not null. XmlException from
				// either the read or the write is shown as a message.
				K ic = getIndexConfiguration();
				//Present the Index Configuration dialog to user
				ic = D().getDialogsProvider().A(ic);
				if (ic.A() != null) {
					BerkeleyContainer.this.setIndexConfiguration(ic);
				}
        	} catch (XmlException ex) {
        		presentMessage(new F(2, ex.getMessage(), 
        				"DB Resource: "+B()));
            }
		}
		
	}

    /**
     * Applies the given index configuration to the container.
     */
	void setIndexConfiguration(K indexSettings) throws XmlException {
        BerkeleySession session = (BerkeleySession) D();
        
        XmlManager mgr = session.getBerkeleyXMLManager();
        XmlContainer cont = null;
        XmlIndexSpecification indSpec = null;
        try {
        	cont = mgr.openContainer(path);
        	indSpec = cont.getIndexSpecification();
        	// The live specification is flattened with the same rules as getIndexConfiguration, so
        	// both lists can be matched entry by entry.
        	List indices = new ArrayList();
        	String defIndices = indSpec.getDefaultIndex();
        	if (defIndices != null && defIndices.trim().length() > 0) {
	        	StringTokenizer st = new StringTokenizer(defIndices, " ", false);
	        	while (st.hasMoreTokens()) {
	        		String index = st.nextToken();
	        		indices.add(new ro.dalvetec.db.C.F(null, null, index, true));
	        	}
        	}
        	XmlIndexDeclaration indDecl = indSpec.next();
        	while (indDecl != null && indDecl.index != null && indDecl.index.trim().length() > 0) {
	        	StringTokenizer st = new StringTokenizer(indDecl.index, " ", false);
	        	while (st.hasMoreTokens()) {
	        		String index = st.nextToken();
	        		indices.add(new ro.dalvetec.db.C.F(indDecl.name, indDecl.uri, index, false));
	        	}
	        	indDecl = indSpec.next();
        	}
        	//Remove the candidates that are equal
        	List settings = indexSettings.A();
        	// Entries found in both lists (matched by equals) are removed from both, leaving only
        	// changes. For example, live {x, y} and requested {y, z} leave x to delete and z to
        	// add. The iterator's remove is used so the requested list can shrink while it is
        	// being walked.
        	for (Iterator i = settings.iterator(); i.hasNext();) {
				ro.dalvetec.db.C.F ovrIndDescr = (ro.dalvetec.db.C.F) i.next();
				if (indices.contains(ovrIndDescr)) {
					i.remove();
					indices.remove(ovrIndDescr);
				}
			}
        	
        	//Remove the old indices
			for (Iterator i = indices.iterator(); i.hasNext();) {
				ro.dalvetec.db.C.F oldIndDescr = (ro.dalvetec.db.C.F) i.next();
				// The "index-is-default" flag decides the form of the call. Default entries are
				// removed by index string alone, and node entries by namespace, node name and
				// index string.
				if (((Boolean) oldIndDescr.A("index-is-default")).booleanValue()) {
					indSpec.deleteDefaultIndex(oldIndDescr.A());
				} else {
					indSpec.deleteIndex((String) oldIndDescr.A("namespace"), 
							(String) oldIndDescr.A("nodeName"), 
			    			oldIndDescr.A());
				}
			}
			
			//Add the new indices
			for (Iterator i = indexSettings.A().iterator(); i.hasNext();) {
				// Additions follow the same flag-based split as the deletions above.
				ro.dalvetec.db.C.F newIndDescr = (ro.dalvetec.db.C.F) i.next();
				if (((Boolean) newIndDescr.A("index-is-default")).booleanValue()) {
					indSpec.addDefaultIndex(newIndDescr.A());
				} else {
					indSpec.addIndex((String) newIndDescr.A("namespace"), 
							(String) newIndDescr.A("nodeName"), 
							newIndDescr.A());
				}
			}
			XmlUpdateContext uc = mgr.createUpdateContext();
			// Edits to indSpec only change the local copy. This call writes them into the
			// container.
			cont.setIndexSpecification(indSpec, uc);
			
			// A different index-nodes setting needs a full reindex. The container config is taken
			// from the container, or from the manager's default when it has none.
			if (cont.getIndexNodes() != indexSettings.B()) {
				XmlContainerConfig contConf = cont.getContainerConfig();
				if (contConf == null) {
					contConf = mgr.getDefaultContainerConfig();
				}
				contConf.setIndexNodes(indexSettings.B());
				// The handle is closed, deleted and nulled before reindexContainer reopens the
				// container by path, so the finally block does not close it a second time.
				cont.close();
				cont.delete();
				cont = null;
				mgr.reindexContainer(path, uc, contConf);
			}
		} finally {
        	
	        // The specification and container handles are released on both the success and the
	        // exception path. A close error is only logged, so delete() still runs.
	        if (indSpec != null) {
	        	indSpec.delete();
	        	indSpec = null;
	        }
        	if (cont != null) {
	        	try {
	        		cont.close();
	        	} catch (XmlException ex) {
	        		log.debug(ex, ex);
	        	}
	        	cont.delete();
	        	cont = null;
	        }
        }
    }
}
