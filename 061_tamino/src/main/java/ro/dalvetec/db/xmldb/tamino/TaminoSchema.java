/*
 * Shows one schema of a Tamino collection as a leaf resource. It can be opened through a resource
 * URL and deleted after a confirmation that counts the documents in each of its doctypes, and it
 * lists its admin information as properties. The collection comes from the first segment of the
 * ResourceLocator and the schema name from the locator's name; TaminoSchemaRepository builds that
 * locator. Each operation opens a new accessor on the shared connection. Renaming is not offered
 * and no data object is exposed.
 */
package ro.dalvetec.db.xmldb.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TSchemaDefinition3Accessor;
import com.softwareag.tamino.db.api.accessor.TUndefineException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TDataObject;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;
import com.softwareag.tamino.db.api.response.TResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.db.action.NodeAction;
import ro.dalvetec.db.action.OpenAction;
import ro.dalvetec.db.action.RenameAction;
import ro.dalvetec.db.common.DatabaseMessage;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.db.nxd.ResourceLocator;

public class TaminoSchema extends TaminoResource {

    private final TConnection connection;
    private static Logger logger = Logger.getLogger(TaminoSchema.class.getName());

    public TaminoSchema(NxdSession session, ResourceLocator locator, TConnection connection, String name, String collection) {
	super(session, locator, null);
	this.connection = connection;
	resourceType = "xmlSchemaComp";
    }

    /**
     * Builds the confirmation text: the localized question, then one line for each doctype of this
     * schema that holds documents. An example line is "The doctype 'book' has 12 instances which
     * will be lost." Counts come from a count(doctype) query on the collection. A count of "0" or
     * null adds nothing. A query failure is logged and the text built so far is returned.
     */
    protected String getDeleteConfirmation() {
	StringBuffer sb = new StringBuffer(messages.getString("Are_you_sure_you_want_to_delete"));
	TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
	try {
	    Iterator doctypes = accessor.getDoctypeNames(
		    (String)locator.segments.get(0), 
		    locator.name);
	    if (doctypes != null) {
		TNonXMLObjectAccessor noxmlAccessor = 
		    connection.newNonXMLObjectAccessor(TAccessLocation.newInstance(
			    (String)locator.segments.get(0)));
		while (doctypes.hasNext()) {
		    String doctype = (String)doctypes.next();
		    String count = noxmlAccessor.query(
			    TQuery.newInstance("count(" + doctype + ")")).getQueryContentAsString();
		    if (count != null && !"0".equals(count)) {
			sb.append("\nThe doctype '").append(doctype).append("' has ").append(count);
			sb.append(" instances which will be lost.");
		    }
		}
	    }
	} catch (TQueryException e) {
	    logger.error(e,e);
	}
	return sb.toString();
    }

    /**
     * Undefines only this schema within its collection, using the same locator parts as the
     * confirmation text. A failure is logged and shown, not thrown.
     */
    protected void deleteSchema() {
	TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
	try {
	    accessor.undefine(
		    (String)locator.segments.get(0), 
		    locator.name);
	} catch (TUndefineException e) {
	    if (logger.isDebugEnabled()) {
		logger.debug(e,e);
	    }
	    presentMessage(new DatabaseMessage(e, "Tamino"));
	}
    }
    
    protected boolean canRename() {
	return false;
    }

    @Override
    public String getName() {
	return locator.name;
    }

    @Override
    public NodeAction getAction(Class cls) {
	if (RenameAction.class.equals(cls)) {
	    // rename not implemented
	    return null;
	}
	
	return super.getAction(cls);
    }

    /**
     * Opens the resource URL that the session builds from the locator. If an IOException occurs
     * while building or opening it, the method shows a message naming the locator and returns
     * false.
     */
    @Override
    public boolean open(OpenAction.Opener manager) {
	try {
	    manager.open(((NxdSession)getSession()).createResourceURL(locator), 2, this);
	} catch (IOException e) {
	    presentMessage(new DatabaseMessage(2,
		    messages.getString("Could_not_open_the_resource") + " " 
		    + locator + " " + e.getMessage(), locator.toString()));
	    return false;
	}
	return true;
    }

    @Override
    protected String getDocName() {
	return getName();
    }

    public int getKind() {
	return 3;
    }

    @Override
    protected TDataObject getDataObject() {
	return null;
    }
    
    /**
     * Queries ino:collection for the tsd:adminInfo element of the schemaInfo whose name equals the
     * name field; the collection is not part of the filter. Each child element's name, with its
     * prefix removed, maps to the value of that element's first child, or to "" when it has none.
     * For example, a tsd:modified element holding x becomes modified=x. LinkedHashMap keeps the
     * document order. A query error is logged at debug level and gives the map built so far.
     */
    @Override
    public Map getProperties() {
	Map props = new LinkedHashMap();
	
        TQuery query = TQuery.newInstance(
                "/xs:schema/xs:annotation/xs:appinfo/" +
                "tsd:schemaInfo" + 
                "[@name=\""
                + name + "\"]/tsd:adminInfo");
        TXMLObjectAccessor accessor = connection.newXMLObjectAccessor(
                TAccessLocation.newInstance("ino:collection"),
                TDOMObjectModel.getInstance());
        try {
            TResponse response = accessor.query(query);
            // If no object is returned, getFirstXMLObject gives null, and an empty map is returned.
            if (response.getFirstXMLObject() == null) {
                return props;
            }
            Element ele = (Element)response.getFirstXMLObject().getElement();
            for (Node n = ele.getFirstChild(); n != null; n = n.getNextSibling()) {
        	if (n instanceof Element) {
        	    ele = (Element)n;
        	    String nodeName = ele.getNodeName(); 
        	    
        	    // strip the namespace prefix from the property name
        	    props.put(nodeName.substring(nodeName.indexOf(':')+1),
        		    ele.getFirstChild() == null ? "" : ele.getFirstChild().getNodeValue());
        	}
            }
        } catch(TQueryException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e,e);
            }
        }
        
        return props;
    }
}
