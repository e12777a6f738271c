package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.tamino.db.api.common.TException;
import com.softwareag.tamino.db.api.connection.TConnection;

import org.apache.log4j.Logger;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.CreateCollectionAction;
import ro.dalvetec.db.actions.CreateDocumentAction;
import ro.dalvetec.db.actions.ExportAction;
import ro.dalvetec.db.actions.ImportAction;
import ro.dalvetec.db.core.Message;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.db.nxd.NxdResource;

/**
 * <p>Abstract node description for <b>Tamino</b> non xml documents resources.</p>
 */
public abstract class AbstractNonXmlItem extends NxdNode {
    
	/**
	 * Logger for logging. 
	 */
	private static Logger log = Logger.getLogger(AbstractNonXmlItem.class.getName());
	
	/**
	 * The doctype name.
	 */
	protected String name;

	/**
	 * The connection to Tamino servlet. 
     */
	protected final TConnection connection;

    /**
	 * The collection/poolname. 
     */
	protected final String location;
	
	/**
	 * Creates a new <code>AbstractNonXmlItem</code> for the doctype <code>_name</code>
	 * in the collection <code>_location</code>.
	 */
	public AbstractNonXmlItem(NxdResource root, TConnection conn, String _name, String _location) {
       // The connection and location are fixed for the node's lifetime; only the doctype name
       // field is not final.
       super(root);
	   this.connection = conn;
       this.name = _name;
       this.location = _location;
    }
	
	/**
	 * Get node's name.
	 */
	public String getName() {
		return name;
	}

	public boolean isContainer() {
		// A doctype node is a leaf in the tree.
		return false;
	}
	
	public boolean isReadOnly() {
		return false;
	}
	
	/**
	 * Children are queried again each time they are listed, so nothing is cached here.
	 */
	public void refresh() {
	    //nothing to refresh ....
	}
	
	public String getDescription() {
		return null;
	}
	
	
    /**
     * Get the action specific to this node.
     * @param type the type of action to return
     * @return the action or null if the action is not supported
     */    
    public Action getAction(Class type) {
        // Collection and document creation, import and export are not offered for non-XML nodes.
        if (CreateCollectionAction.class.equals(type) || CreateDocumentAction.class.equals(type) 
                || ImportAction.class.equals(type) || ExportAction.class.equals(type)) {
            return null;
        } 
        return super.getAction(type);
    }
	
	/**
	 * Returns the location and the name of this item.
	 */
	public String toString() {
		// Yields, for example, "coll/pics" for location "coll" and doctype "pics".
		return location + "/" + name;
	}
	
	/**
	 * Presents the message of a Tamino exception, or of its root cause when it has none.
	 * @param e
	 */
	protected void reportError(TException e) {
        if (log.isDebugEnabled()) {
            log.debug(e, e);
        }
        // An empty message falls back to the root cause's message.
        if (e.getMessage() == null || e.getMessage().equals("")) {
            presentMessage(new Message(2, e.getRootCause().getMessage(), "Tamino"));
        } else {
            presentMessage(new Message(2, e.getMessage(), "Tamino"));
        }
	}
}
