/*
 * Represents one schema stored in a Tamino collection as a tree leaf that opens as XSD and can be
 * undefined. TaminoSchemasNode creates it with a locator whose resource info supplies the
 * collection and the schema name, and the methods here read those two values for every database
 * call. getDeleteWarning counts the instances of each doctype that the schema declares.
 * getProperties reads the schema's admin info into a map. The connection is shared with the parent
 * folder.
 */
package ro.dalvetec.db.nxd.tamino;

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

import ro.dalvetec.db.common.DbException;
import ro.dalvetec.db.core.ProblemMessage;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.HiddenActionType;
import ro.dalvetec.db.actions.ResourceCallback;
import ro.dalvetec.db.nxd.NodeLocator;
import ro.dalvetec.db.nxd.NxdDataSource;

/**
 * Node for one schema inside a collection. locationParts[0] is the collection, and
 * resourceInfo.collection holds the schema name.
 */
public class TaminoSchemaNode extends TaminoResourceItem {
    
    /**
     * Connection taken from the creating folder; each accessor used below is created from it per
     * call.
     */
    private final TConnection connection;

    private static Logger log = Logger.getLogger(TaminoSchemaNode.class.getName());

    public TaminoSchemaNode(NxdDataSource source, NodeLocator locator, TConnection connection, String schemaName, String collectionName) {
        super(source, locator, null);
        this.connection = connection;
        // The icon id is fixed here; the name comes from the resource info, not from the
        // constructor's string arguments.
        this.iconId = "xmlSchemaComp";
    }

    /**
     * Starts from the localized confirmation text and adds one line for each doctype of this
     * schema that still holds instances.
     */
    protected String getDeleteWarning() {
        String deleteWarning = messages.getString("Are_you_sure_you_want_to_delete");
        StringBuffer buf = new StringBuffer(deleteWarning);
        TSchemaDefinition3Accessor sa = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        try {
            Iterator iter = sa.getDoctypeNames((String) resourceInfo.locationParts.get(0), resourceInfo.collection);
            if (iter != null) {
                TNonXMLObjectAccessor noxa = connection.newNonXMLObjectAccessor(TAccessLocation.newInstance((String) resourceInfo.locationParts.get(0)));
                while (iter.hasNext()) {
                    String docTypeName = (String) iter.next();
                    // A count query runs per doctype through a non-XML accessor on the collection.
                    // For example, doctype "order" with result "3" appends "The doctype 'order'
                    // has 3 instances which will be lost."; a null or "0" result adds nothing.
                    TResponse response = noxa.query(TQuery.newInstance("count(" + docTypeName + ")"));
                    String resultStr = response.getQueryContentAsString();
                    if (resultStr != null && !"0".equals(resultStr)) {
                        buf.append("\nThe doctype '").append(docTypeName).append("' has ").append(resultStr);
                        buf.append(" instances which will be lost.");
                    }
                }
            }
        } catch (TQueryException qex) {
            // A query failure is logged, and the warning is returned with whatever lines were
            // added before it.
            log.error(qex,qex);
        }
        return buf.toString();
    }

    public void undefineSchema() throws DbException {
        TSchemaDefinition3Accessor sa = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        try {
            // Removes this schema by collection and schema name; a failure is logged at debug
            // level and rethrown as DbException tied to this node.
            sa.undefine((String) resourceInfo.locationParts.get(0), resourceInfo.collection);
        } catch (TUndefineException uex) {
            if (log.isDebugEnabled()) {
                log.debug(uex, uex);
            }
            throw new DbException(uex, this);
        }
    }

    protected boolean isEditable() {
        // The Schema node is not editable
        return false;
    }

    @Override
    public String getName() {
        // The displayed name is the schema name held in resourceInfo.collection.
        return this.resourceInfo.collection;
    }

    @Override
    public Action getAction(Class type){
        // Returning null for the hidden action type keeps schema nodes visible.
        if (HiddenActionType.class.equals(type)) {
            return null;            
        }
        return super.getAction(type);        
    }

    @Override
    public boolean open(ResourceCallback resourceCallback) {
        try {
            // The resource URL built by the data source is handed to the callback with content
            // type "text/xsd". An IOException is reported with the resource info and gives false.
            resourceCallback.accept(((NxdDataSource) getDataSource()).createResourceURL(resourceInfo), "text/xsd", this);
            return true;
        } catch (IOException iex) {
            presentMessage(new ProblemMessage(2, 
                    messages.getString("Could_not_open_the_resource") + " " + resourceInfo + " " + iex.getMessage(), null));
            return false;
        }
        
    }

    @Override
    protected String getLocation() {
        // The location used by the base class is the schema name.
        return getName();
    }

    public int getNodeType() {
        return 3;
    }

    @Override
    protected TDataObject getDataObject() {
        // No data object backs this node, so code in the base class that uses getDataObject
        // receives null.
        return null;
    }
    
    @Override
    public Map getProperties() {
        Map result = new LinkedHashMap();
        // The query uses the inherited name field. An empty response makes getFirstXMLObject
        // return null, and an empty map is returned.
        TQuery query = TQuery.newInstance("/xs:schema/xs:annotation/xs:appinfo/tsd:schemaInfo[@name=\""+name+"\"]/tsd:adminInfo");
        TXMLObjectAccessor xmlAccessor = connection.newXMLObjectAccessor(TAccessLocation.newInstance("ino:collection"), TDOMObjectModel.getInstance());
        TResponse response;
        try {
            response = xmlAccessor.query(query);
            if (response.getFirstXMLObject() == null) {
                return result;
            }
            Element adminTag = (Element) response.getFirstXMLObject().getElement();
            Node n = adminTag.getFirstChild();
            while (n != null) {
                // Only element children of adminInfo become entries; text between them is skipped.
                // For each element, only the value of its first child node is used.
                if (n instanceof Element) {
                    Element aux = (Element)n;
                    String key = aux.getNodeName();
                    // Prefixes are dropped from the keys, so tsd:foo becomes "foo". An admin
                    // element with no child node maps to an empty value. Insertion order is kept.
                    result.put(key.substring(key.indexOf(':') + 1), aux.getFirstChild() == null ? "" : aux.getFirstChild().getNodeValue());
                }
                n = n.getNextSibling();
            }
        } catch (TQueryException qex) {
            if (log.isDebugEnabled()) {
                log.debug(qex, qex);
            }
        }

        return result;
    }
}
