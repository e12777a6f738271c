/*
 * Shows one Tamino collection as a browsable container node. Its children are the collection's
 * schema repository and its doctypes. Its actions define a schema, insert XML or non-XML
 * documents, edit the collection's properties and make it the session default. Most operations
 * open a fresh accessor on the shared TConnection and read or write the collection's stored
 * description in the ino:collection location. getCollectionType queries the stored schema's use
 * attribute, and its result decides which children and actions appear, so each listing and each
 * action lookup goes to the database. Most Tamino failures are caught, logged and reported through
 * presentMessage instead of being thrown.
 */
package ro.dalvetec.db.xmldb.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDefineException;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TSchemaDefinition3Accessor;
import com.softwareag.tamino.db.api.accessor.TUndefineException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TIteratorException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;
import com.softwareag.tamino.db.api.response.TResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.dalvetec.db.action.CreateAction;
import ro.dalvetec.db.action.DefaultCollectionAction;
import ro.dalvetec.db.action.DefineAction;
import ro.dalvetec.db.action.DeleteAction;
import ro.dalvetec.db.action.NodeAction;
import ro.dalvetec.db.action.NonXmlAction;
import ro.dalvetec.db.action.PropertiesAction;
import ro.dalvetec.db.action.RenameAction;
import ro.dalvetec.db.common.DatabaseMessage;
import ro.dalvetec.db.common.DbException;
import ro.dalvetec.db.model.DatabaseException;
import ro.dalvetec.db.model.DatabaseNode;
import ro.dalvetec.db.nxd.CollectionInfo;
import ro.dalvetec.db.nxd.NxdContainer;
import ro.dalvetec.db.nxd.NxdSession;

public class TaminoCollection extends NxdContainer {

    protected static Logger logger = Logger.getLogger(TaminoCollection.class.getName());
    
    /**
     * The plain collection name as Tamino stores it. It is used unchanged in every query and
     * accessor call; only getName adds a display suffix.
     */
    String collectionName;
    /**
     * This connection is also passed to each child item that getInternalList creates, so parent
     * and children share it.
     */
    private TConnection connection;

    public TaminoCollection(NxdSession session, TConnection connection, String collectionName) {
        super(session);
        this.connection = connection;
        this.collectionName = collectionName;
    }
    
    /**
     * Lets the user pick files and defines the first one that both reads and parses as this
     * collection's schema, returning true at once. If a file does not parse, the whole import ends
     * with false. A define failure or a missing file only moves on to the next file. The method
     * returns false when the dialog gives no file or no file succeeds.
     */
    public boolean importSchemaFile() {
        File[] schemaFiles = ((TaminoSession)getSession()).getDialogsProvider().chooseFiles(1);
        if (schemaFiles == null || schemaFiles.length < 1) {
            return false;
        }
        
        TXMLObject schema;
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        for (int i = 0; i < schemaFiles.length; i++) {
            if (schemaFiles[i].canRead()) {
                try {
                    // InputStreamReader is built without a charset, so the file is decoded with
                    // the platform default charset before buildCollectionSchema wraps it for
                    // collectionName.
                    schema = TaminoSession.buildCollectionSchema(new CollectionInfo(collectionName, -1),
                            new InputStreamReader(new FileInputStream(schemaFiles[i])));
                    
                    if (schema == null) {
                        // wrong file
                        presentMessage(new DatabaseMessage(2,
                                "File " + schemaFiles[i].getName() + " could not be parsed. Content is not allowed in prolog.",
                                toString()));
                        return false;
                    }
                    
                    // Only this server call can throw TDefineException. On success the method
                    // returns, so any files chosen after this one are never read.
                    accessor.define(schema);
                    return true;
                } catch (TDefineException e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(e,e);
                    }
                    
                    presentMessage(new DatabaseMessage(2, "could not parse file " + schemaFiles[i].getAbsolutePath() + ": " + e.getMessage(), "Tamino"));
                } catch (FileNotFoundException e1) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(e1,e1);
                    }
                }
            }
        }

        return false;
    }

    
    public boolean insertXmlInstance() {
        return ((TaminoSession)getSession()).insertXmlInstance(collectionName);
    }

    /**
     * Asks Tamino to undefine this collection, passing null as the schema name. A
     * TUndefineException is logged and shown to the user, not thrown, so callers get no signal of
     * failure.
     */
    public void dropCollection() {
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        try {
            accessor.undefine(collectionName, null);
        } catch (TUndefineException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e,e);
            }
            
            presentMessage(new DatabaseMessage(e, "Tamino"));
        }
    }

    /**
     * Builds the display name, for example 'orders' becomes 'orders (default)' when the session's
     * default collection name equals it. equals is called on the session's value, so that value
     * must be non-null here.
     */
    public String getName() {
        TaminoSession session = (TaminoSession)getSession();
        if (session.getDefaultCollectionName().equals(collectionName)) {
            return collectionName + " (default)";
        } else {
            return collectionName;
        }
    }

    /**
     * Builds the child list in a fixed order. First comes a schema repository node, unless the
     * collection type is 2. Then comes one item per doctype declared in each of the collection's
     * schemas. Last comes one item per root element that Tamino reports as undefined. Doctypes are
     * classed as non-XML or XML by their declaration. If a query fails, the rest of the listing is
     * skipped, but the items gathered so far are still returned.
     */
    public List getInternalList(boolean b) throws DatabaseException, DbException {
        List items = new ArrayList();
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        TaminoItem item;
        try {
            // getCollectionType runs a query on every call. Type 2 collections get no repository
            // node, in line with getAction, which also offers them no define action.
            if (getCollectionType() != 2) {
                TaminoSchemaRepository schema = new TaminoSchemaRepository((NxdSession)getSession(), connection, collectionName);
                schema.setParent(this);
                items.add(schema);
            } 
            
            Iterator i = accessor.getSchemaNames(collectionName);
            while (i.hasNext()) {
                String nsName = (String) i.next();
                
                // For each schema, this query on ino:collection selects the tsd:doctype elements
                // of that schema within this collection. Each doctype found becomes one child,
                // named by its name attribute.
                TXMLObjectIterator iter = connection.newXMLObjectAccessor(TAccessLocation.newInstance("ino:collection"),
                        TDOMObjectModel.getInstance()).query(
                                TQuery.newInstance(buildDoctypeXPath(collectionName, nsName))).getXMLObjectIterator();
                while (iter.hasNext()) {
                    // Errors from one element are caught inside the inner loop, so a single bad
                    // doctype is reported and skipped while the rest are still listed.
                    try {
                        Element docType = (Element) iter.next().getElement();
                        // a doctype declaring tsd:nonXML holds non-XML documents
                        NodeList nonXmlType = docType.getElementsByTagName("tsd:nonXML");
                        if (nonXmlType.getLength() > 0) {
                            item = new TaminoNonXmlCollection((NxdSession)getSession(), connection, docType.getAttribute("name"), collectionName);
                        } else {
                            item = new TaminoXmlCollection((NxdSession)getSession(), connection, docType.getAttribute("name"), collectionName);
                        }
                        item.setParent(this);
                        items.add(item);
                    } catch (TNoSuchXMLObjectException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(e,e);
                        }
                        presentMessage(new DatabaseMessage(e, "Tamino"));
                    } catch (TIteratorException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(e,e);
                        }
                        presentMessage(new DatabaseMessage(e, "Tamino"));
                    }
                }
            }
            // Root elements stored without a declared doctype are listed as well. The name
            // ino:nonXML is treated as the non-XML bucket and becomes a non-XML item; every other
            // name becomes an XML item.
            Iterator it = accessor.getUndefinedRootElementNames(collectionName);
            while (it.hasNext()) {
                String name = (String) it.next();
                if (name.equals("ino:nonXML")) {
                    item = new TaminoNonXmlCollection((NxdSession)getSession(), connection, name, collectionName);
                } else {
                    item = new TaminoXmlCollection((NxdSession)getSession(), connection, name, collectionName);
                }
                item.setParent(this);
                items.add(item);
            }
        } catch (TQueryException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e,e);
            }
            presentMessage(new DatabaseMessage(e, "Tamino"));
        }
        
        return items;
    }
    
    private static String buildDoctypeXPath(String collectionName, String nsName) {
        StringBuffer queryBuff = new StringBuffer("xs:schema/xs:annotation/xs:appinfo/");
        queryBuff.append("tsd:schemaInfo");
        queryBuff.append("[@name=\"");
        queryBuff.append(nsName);
        queryBuff.append("\"]");
        queryBuff.append("[tsd:collection[@name=\"");
        queryBuff.append(collectionName);
        queryBuff.append("\"]]");
        queryBuff.append("/tsd:doctype");
        return queryBuff.toString();
    }

    public String getDescription() {
        return null;
    }

    public boolean isReadOnly() {
        return false;
    }
    
    /**
     * Picks the action for a requested action interface, based on the live collection type.
     * Define-schema is offered unless the type is 2. Property editing is offered only when the
     * type is neither 0 nor -1. Because getCollectionType yields 0 when the type cannot be read,
     * property editing is then hidden.
     */
    @Override
    public NodeAction getAction(Class cls) {    
        if (DefineAction.class.equals(cls)) { // define schema
            if (getCollectionType() != 2) {
                return new DefineSchemaAction();
            } 
            return null;
        } 
        
        else if (PropertiesAction.class.equals(cls)) { // modify collection properties
            if (getCollectionType() != 0 && getCollectionType() != -1) {
                return new ModifyPropertiesAction();
            }
            return null;
        } 
        
        else if (DeleteAction.class.equals(cls) || RenameAction.class.equals(cls)) { // rename/delete
            // Returning null here keeps rename and delete from reaching the superclass, so a
            // collection node never offers them.
            return null;
        } 
        
        else if (NonXmlAction.class.equals(cls)) {
            return new InsertNonXmlAction();
        }
        
        else if (CreateAction.class.equals(cls)) {
            return new InsertXmlAction();
        } else if (DefaultCollectionAction.class.equals(cls)) {
            return new SetDefaultAction();
        }
        
        return super.getAction(cls);
    }
    
    /**
     * Each action keeps the result of its last execute in done so the caller can ask isDone
     * afterwards. getAction creates a new instance on every call, so the flag starts false.
     */
    private class DefineSchemaAction implements DefineAction {
        private boolean done = false;
        
        public int getType() {
            return 6;
        }

        public String getLabel() {
            return messages.getString("Define_schema") + "..."; 
        }

        public String getKey() {
            return "Define_schema"; 
        }

        public void execute() {
            done = importSchemaFile();
        }

        public boolean isDone() {
            return done;
        }
    }
    
    private class InsertXmlAction implements CreateAction {
        private boolean done = false;
        
        public int getType() {
            return 1;
        }

        public String getLabel() {
            return messages.getString("Insert_xml_instance") + "..."; 
        }

        public String getKey() {
            return "Insert_xml_instance";
        }

        public void execute() {
            done = insertXmlInstance();
        }

        public boolean isDone() {
            return done;
        }
    }
    
    private class ModifyPropertiesAction implements PropertiesAction {
        private boolean done = false;
        
        public int getType() {
            return 6;
        }

        public String getLabel() {
            return messages.getString("Modify_collection_properties") + "..."; 
        }

        public String getKey() {
            return "Modify_collection_properties";
        }

        public void execute() {
            done = editProperties();
        }

        public boolean isDone() {
            return done;
        }
    }
    
    private class InsertNonXmlAction implements NonXmlAction {
        private boolean done = false;
        
        public int getType() {
            return 8;
        }

        public String getLabel() {
            return messages.getString("Insert_non_xml_instance") + "..."; 
        }

        public String getKey() {
            return "Insert_non_xml_instance";
        }

        public void execute() {
            done = insertNonXmlInstance();
        }

        public boolean isDone() {
            return done;
        }
    }
    
    /**
     * Keeps the node that was the default before execute so the caller can get it back through
     * getPreviousDefault. Before execute it returns null.
     */
    private class SetDefaultAction implements DefaultCollectionAction {
        private DatabaseNode previousDefault;
        
        public int getType() {
            return 6;
        }

        public String getLabel() {
            return messages.getString("Set_default"); 
        }

        public String getKey() {
            return "Set_default";
        }

        public void execute() {
            // The old default must be read before setDefault runs; in the reverse order this would
            // capture the new default.
            previousDefault = ((TaminoSession)getSession()).getDefaultCollection();
            ((TaminoSession)getSession()).setDefault(collectionName);
        }

        public DatabaseNode getPreviousDefault() {
            return previousDefault;
        }
    }

    /**
     * Opens the collection dialog prefilled with the name and current type. It then rewrites the
     * use attribute of the stored collection description and defines the changed description
     * again. Only the type reaches Tamino; the dialog's name is just checked to be non-empty. The
     * method returns false on cancel, on an empty name, when the description cannot be read, or
     * when define fails.
     */
    public boolean editProperties() {
        
        CollectionInfo info = getSession().getDialogsProvider().editCollection(
                new CollectionInfo(collectionName, getCollectionType()), false);
        if (info == null || "".equals(info.getName())) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid new container name: " + info);
            }
            return false;
        }
        
        // applyCollectionProperties changes only the local DOM copy. The change is stored only
        // when accessor.define sends this object below.
        TXMLObject collection = applyCollectionProperties(info);
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        
        if (collection != null) {
            try {
                accessor.define(collection);
            } catch (TDefineException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(e,e);
                }
                
                presentMessage(new DatabaseMessage(e, "Tamino"));
                return false;
            }
        } else {
            return false;
        }
        
        return true;
    }
    
    /**
     * Lets the user choose a doctype that can hold non-XML documents, then inserts into it through
     * the session. The candidates are the names of the non-XML items from getInternalList.
     * ino:nonXML is added when it is missing, unless the collection type is 1. With no candidates
     * the user is told so; both that case and a cancelled selection return false.
     */
    public boolean insertNonXmlInstance() {
        TaminoSession session = ((TaminoSession)getSession());
        try {
            // This rebuilds the children with fresh database queries; it does not reuse the node's
            // cached children.
            List items = getInternalList(false);
            List names = new ArrayList();
            boolean found = false;
            Iterator it = items.iterator();
            Object obj;
            String name;
            while (it.hasNext()) {
                obj = it.next();
                if (obj instanceof TaminoNonXmlCollection) {
                    name = ((TaminoItem)obj).getName();
                    names.add(name);
                    if (name.equals("ino:nonXML")) {
                        found = true;
                    }
                }
            }
            // For example, a type 0 collection with the non-XML doctype 'img' offers ['img',
            // 'ino:nonXML']. A type 1 collection with only XML doctypes offers nothing and gets
            // the message below.
            if (getCollectionType() != 1 && !found) {
                names.add("ino:nonXML");
            }
            
            if (names.size() == 0) {
                presentMessage(new DatabaseMessage(1, 
                        messages.getString("Tamino_no_available_doctypes"), "Tamino"));
                return false;
            }
            
            String doctypeName = session.getDialogsProvider().selectValue(
                    "Select doctype", (String[])names.toArray(new String[]{}), "ino:nonXML");
            if (doctypeName == null) {
                return false;
            }
                    
            return session.insertNonXmlInstance(collectionName, doctypeName);
        } catch (DatabaseException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e,e);
            }
            
            presentMessage(new DatabaseMessage(e, "Tamino"));
        } catch (DbException e1) {
            if (logger.isDebugEnabled()) {
                logger.debug(e1,e1);
            }
        
            presentMessage(new DatabaseMessage(e1, "Tamino"));
        }
        
        return false;
    }
    
    /**
     * Reads the collection's type from the use attribute of the schema element in its stored
     * description, parsed by CollectionInfo.parseType. It returns 0 when there is no such element
     * or attribute, or when the query fails; a failure is only logged. The method is
     * package-private so TaminoSchemaRepository can consult its parent.
     */
    int getCollectionType() {
        int type = 0;

        TXMLObjectAccessor xmlAccessor = connection.newXMLObjectAccessor(
                TAccessLocation.newInstance("ino:collection"),
                TDOMObjectModel.getInstance());
        try {
            StringBuilder collectionQuery = new StringBuilder();
            collectionQuery.append(TaminoSession.collectionElementName);
            collectionQuery.append("[@");
            collectionQuery.append(TaminoSession.nameAttribute);
            collectionQuery.append("=\"");
            collectionQuery.append(collectionName);
            // The path has the form C[@N="books"]/S, where C, N and S are the TaminoSession
            // constants. Only the first matching object is read.
            collectionQuery.append("\"]/");
            collectionQuery.append(TaminoSession.schemaElementName);
            TResponse response = xmlAccessor.query(TQuery.newInstance(collectionQuery.toString()));
            TXMLObject schema = response.getFirstXMLObject();
            if (schema != null) {
                Element ele = (Element) schema.getElement();
                Attr typeAttr = ele.getAttributeNode(TaminoSession.useAttribute);
                if (typeAttr != null) {
                    type = CollectionInfo.parseType(typeAttr.getNodeValue());
                }
            }
        } catch (TQueryException e) {
            logger.error(e,e);
        }

        return type;
    }
    
    /**
     * Fetches the collection's stored description and, in that local copy, sets the use attribute
     * of its first schema element to properties.getUseValue(). It returns null when no description
     * is found or the query fails. If the use attribute is absent, the object is returned
     * unchanged.
     */
    private TXMLObject applyCollectionProperties(CollectionInfo properties) {
        TXMLObjectAccessor xmlAccessor = connection.newXMLObjectAccessor(
                TAccessLocation.newInstance("ino:collection"),
                TDOMObjectModel.getInstance());
        TXMLObject collection = null;
        try {
            StringBuilder collectionQuery = new StringBuilder();
            collectionQuery.append(TaminoSession.collectionElementName);
            collectionQuery.append("[@");
            collectionQuery.append(TaminoSession.nameAttribute);
            collectionQuery.append("=\"");
            collectionQuery.append(collectionName);
            collectionQuery.append("\"]");
            TResponse response = xmlAccessor.query(
                    TQuery.newInstance(collectionQuery.toString()));
            collection = response.getFirstXMLObject();
            if (collection != null) {
                Element ele = (Element) collection.getElement();
                Element schemaEle = (Element) ele.getElementsByTagName(
                        TaminoSession.schemaElementName).item(0);
                Attr typeAttr = schemaEle.getAttributeNode(TaminoSession.useAttribute);
                if (typeAttr != null) {
                    typeAttr.setNodeValue(properties.getUseValue());
                }
            }
        } catch (TQueryException e) {
            logger.error(e,e);
        }

        return collection;
    }
    
    /**
     * Removes the session cursor kept under this node's key before the inherited refresh runs.
     */
    @Override
    public void refresh() {
        ((TaminoSession)getSession()).removeCursor(TaminoSession.buildKey(this));
        super.refresh();
    }
}
