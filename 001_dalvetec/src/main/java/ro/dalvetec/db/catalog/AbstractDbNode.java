package ro.dalvetec.db.catalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.net.ssl.SSLHandshakeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.AlphabeticallyStringComparator;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.db.actions.DbAction;
import ro.dalvetec.db.actions.RefreshableAction;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.db.core.DbTreeUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.FileNameComparator;
import ro.dalvetec.ui.application.SearchWorkerThread;

/**
 * This class is the the super class of all nodes that are used in the Database connection to
 * abstract it's components.
 */
public abstract class AbstractDbNode extends Observable 
implements DbObject {
	/**
	 * Locale specific messages
	 */
	protected static final Translator messages = I18nSupport.getTranslator();

	/**
	 * This flag is shared by all nodes and is cleared whenever any node starts a fetch.
	 */
	protected static boolean cancelRequested = false;	
	
	/** The children were not fetched yet. */
	public static final int STATE_NOT_LOADED = 0;
	/** The children are being fetched. */
	public static final int STATE_LOADING = 1;
	/** Fetching the children failed. */
	public static final int STATE_FAILED = 2;
	/** The children are available. */
	public static final int STATE_LOADED = 3;
	
	/** The state of the children of this node. */
	protected int currentState = STATE_NOT_LOADED;
	
	/** The fetched children. */
	protected List children = null;
	
	/** The error that made fetching the children fail. */
	private Throwable lastError = null;
	
	/** The connection object checked before fetching the children. */
	protected Object connection = null;
	
	/** Identifies the latest fetch. Results of older fetches are discarded. */
	private int fetchGeneration = 0;
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AbstractDbNode.class.getName());
	
	/**
	 * The finally block runs after the return value is taken, so the caller gets the old value and
	 * the flag ends up false.
	 */
	protected static boolean consumeCancelFlag() {
		try {
			return cancelRequested;
		} finally {
			cancelRequested = false;
		}
	}
   	
    /**
     * @see ro.dalvetec.db.core.DbObject#isParentOf(ro.dalvetec.db.core.DbObject)
     */
    public boolean isParentOf(DbObject aNode) {
        // The walk starts at the parent, so a node is never reported as its own parent.
        DbObject parent = aNode.getParent();
        
        while (parent != null) {
            if (Equaler.verifyEquals(this, parent)) {
                return true;
            }
            
            parent = parent.getParent();
        }
        
        return false;
    }
	
	/**
	 * @see ro.dalvetec.db.core.DbObject#refresh()
	 */
	public synchronized void refresh() {
		// The next getChildren call starts a new background fetch.
		fetchGeneration++;
		children = null;
		currentState = STATE_NOT_LOADED;
	}
	
	/**
	 * @see ro.dalvetec.db.core.DbObject#getChildren(boolean)
	 */
	public synchronized List getChildren(boolean queryColumns) {
		List result = null;

		// NOT_LOADED moves to LOADING, and the worker then sets LOADED or FAILED. Only the first
		// call starts a fetch. Callers get a loading placeholder and must ask again when notified.
		switch (currentState) {
		case STATE_NOT_LOADED:
			result = createLoadingNodes();
			currentState = STATE_LOADING;
			fetchChildrenAsync(queryColumns);
			
			break;

		case STATE_LOADING:
			result = createLoadingNodes();
			break;

		// FAILED stays until refresh is called.
		case STATE_FAILED:
			result = createErrorNodes(lastError);
			break;

		case STATE_LOADED:
			result = children;
			break;

		default:
			break;
		}

		return result;
	}
	
	private synchronized void fetchChildrenAsync(boolean queryColumns) {
		AbstractDbNode.cancelRequested = false;
		final int generation = ++fetchGeneration;
		
		SearchWorkerThread fetcher = new SearchWorkerThread("Children Retriever for "+getName()) {
			
            protected void doInBackground() {
            	// Children are fetched into a local list while the state is LOADING, so readers
            	// get only placeholders meanwhile.
            	List fetched = null;
            	int newState = STATE_FAILED;
            	Throwable error = null;
            	
				String updateMessage = null;
				
				try {
					// A failed connection check lands in the catch block, so the node goes to
					// FAILED.
					checkRawConnection(connection);
					fetched = getInternalList(queryColumns);
					
					if (fetched == null) {
						newState = STATE_FAILED;
						updateMessage = "couldNotFetchChilds"; 
					} else {
					    // Table children keep the column order from the database. Other nodes are
					    // sorted when the first child is a node. Arrays.asList returns a
					    // fixed-size list.
					    if (!(AbstractDbNode.this instanceof TableObject) &&
					            !fetched.isEmpty() && fetched.get(0) instanceof AbstractDbNode) {
							AbstractDbNode[] nodes = (AbstractDbNode[])fetched.toArray(new AbstractDbNode[0]);
							Arrays.sort(nodes, nodeComparator);
							
							fetched = Arrays.asList(nodes);
						}
						
						newState = STATE_LOADED;
						updateMessage = "childsAvailable"; 
					} 
				} catch (final Throwable t) { // Both Exceptions and Errors that will be thrown
				    logger.error(t.getMessage(), t);
					newState = STATE_FAILED;
					error = t;
					// A failure still sends "childsAvailable", so observers ask again and receive
					// the error node.
					updateMessage = "childsAvailable"; 

					// The search starts at the cause of t, so a handshake exception that is t
					// itself is not detected.
					boolean foundSSLHandshakeException = false;
					Throwable cause = t.getCause();
					while (cause != null){
						if(cause instanceof SSLHandshakeException){
							foundSSLHandshakeException = true;
							break;
						}
						cause = cause.getCause();
					}
					
					if(foundSSLHandshakeException){
						/*
						 * Override the normal message presentation. Allow opening in the dialog the HTTP option pane. 
						 */
						presentMessage(new DbErrorHandler(t.getCause(), null),
								//The message to present. 
								messages.getString("Change_advanced_http_settings"),  //$NON-NLS-1$
								//The option page to open.
								"key.advanced.http.option.pane", 
								//The page tab to open.
								"HTTPConfigurationPage");
						// Returning here still runs the finally block, so observers are notified
						// on every path.
						return;
					}else{
						presentMessage(new DbErrorHandler(cause != null ? cause : t, null));
						return;
					}					
				} finally {
					synchronized (AbstractDbNode.this) {
						if (generation == fetchGeneration) {
							children = fetched;
							currentState = newState;
							if (error != null) {
								lastError = error;
							}
						}
					}
					setChanged();
					// Observers are notified on the worker thread, not on the thread that called
					// getChildren.
					notifyObservers(updateMessage);
				}
            }
        };

		// As a daemon thread, a pending fetch does not keep the JVM alive.
		fetcher.setPriority(Thread.MIN_PRIORITY);
		fetcher.setDaemon(true);
		fetcher.start();
	}
	
	/**
	 * Retrieves the internal list of characteristics from a node in database.
	 * For example, for a connection, the characteristic is the list of catalogs
     * from the database. If the <code>queryColumns</code> flag is set to 
     * <code>true</code>, the driver will fetch the columns of the table and  
     * store them as meta data.
	 * @param queryColumns If <code>true</code> forces the driver to fetch 
     *          the columns of the table.
	 * @return The list of abstractions.
	 * @throws CoreException
     *          The task has been interrupted by the user.
	 * @throws SchemaException
     *          Cannot resolve child nodes.
	 */
	public abstract List getInternalList(boolean queryColumns) throws SchemaException, CoreException;
	
	/**
	 * Presents a message that contains and exception.
	 * @param dbObjectException The exception to be presented.
	 */
	public abstract void presentMessage(DbErrorHandler dbObjectException);
	/**
	 * Presents an enriched message that contains an exception and a message.
	 * @param dbObjectException The exception.
	 * @param message The actual message.
	 * @param optionsPage The options page to be opened.
	 * @param paneTitle The page tab to be opened.
	 */
	public abstract void presentMessage(DbErrorHandler dbObjectException, String message, String optionsPage, String paneTitle);
	
	private List createLoadingNodes() {
		List result = new ArrayList(1);
		result.add(new LoadingNode(this));
		return result;
	}

	
	private List createErrorNodes(Throwable error) {
		List result = new ArrayList(1);
		result.add(new ErrorNode(this, error));
		return result;
	}
	
	/**
	 * Implement this method to check the connection to database.
	 * @param connectionObj The connection object.
	 * @throws SchemaException The connection cannot be checked. 
	 */
	public abstract void checkRawConnection(Object connectionObj) throws SchemaException;

    /**
	 * @return Current state of the node
	 */
	public synchronized int getCurrentState() {
		return currentState;
	}
    
    /**
     * @see java.lang.Object#toString()
     */
	public String toString() {
		return (connection == null) ? "NONE" : connection.toString()+ " [" + currentState + "]";
	}
    
    /**
     * @return The action for a double click, <code>null</code> by default.
     */
    public DbAction getDoubleClickAction() {
        return null;
    }
	
	/**
     * @param aClass The class of the requested action.
     * @return The action of the given class or <code>null</code>.
     */
    public DbAction getAction(Class aClass) {
        if (RefreshableAction.class.equals(aClass)) {
            return new RefreshAction(this);
        }
        
		return null;
	}
	
    /**
     * Fetches again the children of the given node and notifies
     * the observers of this node.
     * 
     * @param node The node to reload.
     */
    protected void reloadChildren(AbstractDbNode node) {
        // This only starts an asynchronous fetch. This node's observers are notified at once,
        // before the new children are available.
        node.doFetchChildren();
        setChanged();
        notifyObservers();
    }
    

    /**
     * Returns <b>true</b> always as each database entry has children as tree 
     * nodes
     *
     * @return The value <b>true</b>
     */
    public boolean allowsChildren()
    {
        return true;
    }
    
    /**
     * Searches for the (sub)node with the given XPath expression inside this node.
     * 
     * @param name XPath expression
     * @return <code>null</code> if no (sub)node has been found for the 
     * 		specified XPath expression.
     */
    public AbstractDbNode searchChildrenForName(String name)
    {
    	AbstractDbNode result = null;
    	if (children != null)
    	{
    		for (Iterator it = children.iterator(); it.hasNext();) {
				AbstractDbNode childNode = (AbstractDbNode)it.next();
				
				String xpathExpression = childNode.getXPathExpression();
				// Only children already loaded are searched, and no fetch is started. A prefix
				// match descends, and if nothing is found below, the search moves to the next
				// sibling.
				if (xpathExpression.equals(name))
				{
					result = childNode;
					break;
				}
				else if (name.startsWith(xpathExpression))
				{
					result = childNode.searchChildrenForName(name);
					if (result != null) 
					{
						break;
					}
				}
			}
    	}
    	
    	return result;
    }

    /**
     * Sets the children for this node.
     * The value is used by the tests.
     * @param tChildren The children to set.
     */
    public void setComputedChildrenForTests(List tChildren) {
        this.children = tChildren;
    }

    /**
     * Sets contents state.
     * The value is used by the tests.
     * @param state The state to set to the this database tree node.
     */
    public void setCurrentStateForTests(int state) {
        this.currentState = state;
    }

    /**
     * @return The properties of this node.
     */
    public abstract Map getProperties();
    
    public String getDecoratedIconID() {
        return null;
    }
    
    public String getIconID(boolean expanded) {
        return getIconID();
    }
    
    public abstract String getIconID();

    /**
     * Fetches children database object nodes.
     * <p>
     * For example use this method to get the children of <code>MTRepository</code>, 
     * <code>SchemaNode</code>,
     * etc.
     * </p>
     * @return The children database object entries.
     */
    public List doFetchChildren() {
        refresh();
        return getChildren(false);
    }
    

	protected static final AlphabeticallyStringComparator alphabeticComparator = new AlphabeticallyStringComparator();
	
    private static final NodeComparator nodeComparator = 
    	new NodeComparator();
    
    /**
     * @return The node's sort rank
     */
    protected int getSortRank() {
    	return 0;
    }
    
    /**
    * Sort items alphanumerically according with constraints.
    */
	public static class NodeComparator extends AlphabeticallyStringComparator {
		/**
		 * Compares two nodes from the tree.
		 * <p>
		 * Compare two AbstractDbNodes first by sort order then by type
		 * and finally by name alphabetically
		 * </p>
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object obj1, Object obj2) {
			// Anything that is not a node is logged and ordered first.
			int result = -1;

			if (obj1 instanceof AbstractDbNode
					&& obj2 instanceof AbstractDbNode) {
				AbstractDbNode node1 = (AbstractDbNode) obj1;
				AbstractDbNode node2 = (AbstractDbNode) obj2;

				// A lower sort rank comes first.
				if (node1.getSortRank() != node2.getSortRank()) {
					result = (node1.getSortRank() > node2.getSortRank()) ? 1 : -1;
				} else {
					if (node1.allowsChildren() == node2.allowsChildren()) {
						// Names are compared in file-name order first, with a plain alphabetical
						// comparison to break ties.
						result = FileNameComparator.compareNames(node1.getName(), node2
								.getName(), 2);
						if (result == 0) {
							result = super.compare(node1.getName(), node2.getName());
						}
					} else {
						// Nodes that allow children come first
						result = (node1.allowsChildren()) ? -1 : 1;
					}
				}
			} else {
				logger.warn("Cannot compare " + obj1 + " with " + obj2);
			}

			return result;
		}

	}

	/**
	 * @return <code>false</code> by default.
	 */
	public boolean isDocumentum(){
		return false;
	}

    /**
     * @see ro.dalvetec.db.core.DbObject#getPathToRoot()
     */
    public DbObject[] getPathToRoot() {
        return DbTreeUtil.buildPath(this);
    }
	
    /**
	 * RefreshAction Is an action that refreshes (reloads) the current subtree representation.
	 */
	private class RefreshAction implements RefreshableAction
	{
		private AbstractDbNode node;
		
		public RefreshAction(AbstractDbNode aNode)
		{
			this.node = aNode;
		}
		public int getPriority()
		{
			return 5;
		}
		public String getLabel()
		{
			return messages.getString("Refresh");
		}
		public String getId()
		{
			return "Refresh";
		}
		public String getShortcut()
		{
			return "F5";
		}
		public boolean execute()
		{
			reloadChildren(node);
			return true;
		}
	}
}
