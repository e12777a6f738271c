/*
 * Abstract base for a node that stands for the non-XML documents under one root element at a
 * database location. It holds the connection, location and root element that subclasses use to
 * build accessors and queries, and it narrows the action set: no schema definition or hidden
 * action, plus a generic container action. On refresh it first drops the session cursor registered
 * under the key built from this node, then runs the superclass refresh. getProperties reports the
 * root element and an instance count taken from a count() query.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.connection.TConnection;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.ContainerActionType;
import ro.dalvetec.db.actions.DefineSchemaActionType;
import ro.dalvetec.db.actions.HiddenActionType;
import ro.dalvetec.db.core.ActionContext;
import ro.dalvetec.db.nxd.NxdDataSource;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.ui.UIContext;

public abstract class TaminoNonXmlContainer extends NxdNode implements CursorHolder{
    private static Logger LOG = Logger.getLogger(TaminoNonXmlContainer.class.getName());
    /**
     * Database location that every accessor is opened on; it is also the first part of toString.
     */
    protected final String location;
    protected final TConnection connection;
    /**
     * Used directly as query text, both as a path and inside count().
     */
    protected String rootElement;

    public TaminoNonXmlContainer(NxdDataSource dataSource, TConnection c, String elementName, String locId) {
        super(dataSource);        
        this.connection = c;        
        this.rootElement = elementName;
        this.location = locId;
    }

    public String getName() {
        return rootElement;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isVersioned() {
        return false;
    }

    public final String getPathLabel(ActionContext c, UIContext u) {
        return null;
    }

    public final String getStatusText(ActionContext c, UIContext u) {
        return null;
    }

    @Override
    public Action getAction(Class actionType) {
        // Returning null leaves these actions out for non-XML containers.
        if (DefineSchemaActionType.class.equals(actionType) || HiddenActionType.class.equals(actionType)) {
            return null;
        } else if (ContainerActionType.class.equals(actionType)) {
            return new ro.dalvetec.db.nxd.ContainerAction(this);
        } else {
            return super.getAction(actionType);
        }
    }

    @Override
    public void refresh() {
        ((TaminoSession)getDataSource()).removeCursor(getCursorName());
        super.refresh();
    }

    @Override
    public String toString()  {
        return location + "/" + rootElement;
    }

    public Map getProperties() {
        Map map = new LinkedHashMap();
        map.put("root element", rootElement);
        TNonXMLObjectAccessor nonXmlAccessor = connection.newNonXMLObjectAccessor(TAccessLocation.newInstance(location));
        // For root "img" the query is "count(img)"; if it fails, only the root element entry is
        // returned, and LinkedHashMap keeps the entries in insertion order.
        TQuery q = TQuery.newInstance("count(" + rootElement + ")");
        try {
            map.put("instance count", nonXmlAccessor.query(q).getQueryContentAsString());
        } catch (TQueryException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(e, e);
            }
        }
        return map;
    }

    public String getCursorName() {
        // The same key refresh uses to remove this node's cursor from the session.
        return TaminoSession.buildKey(this);
    }
}
