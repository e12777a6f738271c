/*
 * Represents one Tamino collection as a node in a browsable tree and carries the user operations
 * on it. getInternalList builds the children: a TaminoSchemasNode folder unless the collection
 * type is 2, one container per doctype found under each schema, and one per root element that has
 * no schema. Each child gets this node as its parent and shares its connection. getAction hands
 * out private action adapters whose execute methods call back into this node's dialog-driven
 * methods. Several of those choices depend on getCollectionType, which runs a database query on
 * every call. Schema and property changes go through a TSchemaDefinition3Accessor that is created
 * anew for each operation.
 */
package ro.dalvetec.db.nxd.tamino;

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

import ro.dalvetec.db.common.DbException;
import ro.dalvetec.db.common.DefaultCollectionState;
import ro.dalvetec.db.core.ActionContext;
import ro.dalvetec.db.core.ActionException;
import ro.dalvetec.db.core.ProblemMessage;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.DefineSchemaActionType;
import ro.dalvetec.db.actions.HiddenActionType;
import ro.dalvetec.db.actions.InsertAction;
import ro.dalvetec.db.actions.InsertNonXmlActionType;
import ro.dalvetec.db.actions.ModifyPropertiesActionType;
import ro.dalvetec.db.actions.SetDefaultActionType;
import ro.dalvetec.db.nxd.DatabaseNode;
import ro.dalvetec.db.nxd.NxdDataSource;
import ro.dalvetec.db.nxd.SchemaLocator;
import ro.dalvetec.ui.UIContext;

public class TaminoCollectionNode extends DatabaseNode {
    
    /**
     * Each class keeps its own static logger, so messages from this node carry its class name; the
     * annotation silences the warning that this field hides the inherited one of the same name.
     */
    @SuppressWarnings ("hiding")
    protected static Logger log = Logger.getLogger(TaminoCollectionNode.class.getName());
    
    /**
     * Collection name as stored in Tamino. It is placed unescaped into every query string built
     * here and passed to each child node.
     */
    String collectionName;
    /**
     * Single connection shared by this node and by every child node built in getInternalList, so
     * all of them talk to the same session.
     */
    private TConnection connection;

    public TaminoCollectionNode(NxdDataSource source, TConnection connection, String collectionName) {
        super(source);
        this.connection = connection;
        this.collectionName = collectionName;
    }

    /**
     * Calls a dialog for the user to select the file to import.
     * @return <code>true</code> if operation was successful
     */
    public boolean defineSchemaFromFile() {
        // A null or empty selection means the user cancelled; false is returned before any
        // accessor is created.
        File[] chosenFiles = ((TaminoSession) getDataSource()).getDialogsProvider().chooseFiles(1);
        if (chosenFiles == null || chosenFiles.length < 1) {
            return false;
        } 
            
        // Files are tried in order. An unreadable file is skipped, and a failed define is reported
        // before the next file is tried. The first successful define ends the method with true, so
        // later files in the selection are ignored.
        int i = 0;
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        TXMLObject object = null;
        while (i < chosenFiles.length) {
            if (chosenFiles[i].canRead()) {
                try {
                    // The locator is built with type -1 and this collection's name, and the file
                    // content becomes the schema object. A file that vanished after canRead raises
                    // FileNotFoundException, which is only logged at debug level before the loop
                    // moves on.
                    object = TaminoSession.buildCollectionSchema(new SchemaLocator(collectionName, -1), new InputStreamReader(new FileInputStream(chosenFiles[i])));
                    // A null result aborts the whole method, so files after this one are not tried
                    // at all, unlike a define failure.
                    if (object == null) {
                        presentMessage(
                            new ProblemMessage(
                               2, 
                               "File " + chosenFiles[i].getName()
                                + " could not be parsed. Content is not allowed in prolog.",
                               messages.getString("New_collection")));
                        return false;
                    }
                        
                    accessor.define(object);
                    return true;
                } catch (TDefineException dex) {
                    if (log.isDebugEnabled()) {
                        log.debug(dex, dex);
                    }
                    // A define failure is shown with the absolute path and the accessor's message;
                    // the loop then continues with the next file.
                    presentMessage(
                        new ProblemMessage(
                           2, 
                           "could not parse file " + chosenFiles[i].getAbsolutePath() + ": " + dex.getMessage(),
                           messages.getString("New_collection")));
                } catch (FileNotFoundException fex) {
                    if (log.isDebugEnabled()) {
                        log.debug(fex, fex);
                    }
                }   
            }
            i++;
        }
        // Reached when every file was unreadable or failed to define.
        return false;
    }
    
    public boolean importFiles() {
        // Importing XML instances is handled entirely by the session, keyed by this collection's
        // name.
        return ((TaminoSession) getDataSource()).importFiles(collectionName);
    }

    /* Deletes the Tamino collection using the api on the connection.
     */
    public void deleteContainer() throws DbException {
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        try {
            // Undefine is called with a null schema name. A failure is logged at debug level and
            // rethrown as DbException tied to this node.
            accessor.undefine(collectionName, null);
        } catch (TUndefineException uex) {
            if (log.isDebugEnabled()) {
                log.debug(uex, uex);
            }
            throw new DbException(uex, this);
        }

    }

    public String getName() {
        String defaultCollection = ((TaminoSession) getDataSource()).getDefaultCollectionName();
        // The default name comes from the session on each call. For example, if the default is
        // "docs" and this node is "docs", the label is "docs (default)"; any other name is shown
        // unchanged.
        if (defaultCollection.equals(collectionName)) {
            return collectionName + " (default)";
        }
        return collectionName;
    }

    public List getInternalList(boolean sort) throws DbException, ActionException {
        // Children are added in a fixed order: the schemas folder, then doctypes under each schema
        // in the order the schema names arrive, then schema-less root elements. The sort flag is
        // not consulted here.
        List result = new ArrayList();
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        try {
            // add schema folder
            if (getCollectionType() != 2) {
                // Collection type 2 gets no schemas folder; getAction applies the same test before
                // offering DefineSchemaAction.
                TaminoSchemasNode schemas = new TaminoSchemasNode((NxdDataSource) getDataSource(), connection, collectionName);
                // The parent must be set here because TaminoSchemasNode.getAction casts its parent
                // to TaminoCollectionNode.
                schemas.setParent(this);
                result.add(schemas);
            }
            // list all schemas
            Iterator schemaNames = accessor.getSchemaNames(collectionName);
            while (schemaNames.hasNext()) {
                String schemaName = (String) schemaNames.next();
                // The query runs against the ino:collection location, where schema documents are
                // held. buildSchemaInfoQuery narrows it to the doctype elements of this schema
                // within this collection.
                TXMLObjectAccessor xmlAccessor = connection.newXMLObjectAccessor(TAccessLocation.newInstance("ino:collection"), TDOMObjectModel.getInstance());
                TResponse response = xmlAccessor.query(TQuery.newInstance(buildSchemaInfoQuery(collectionName, schemaName)));
                TXMLObjectIterator iterator = response.getXMLObjectIterator();
                // list doctypes associated to each schema
                while (iterator.hasNext()) {
                    try {
                        TXMLObject obj = iterator.next();
                        Element element = (Element) obj.getElement();
                        // A doctype that has any tsd:nonXML descendant is shown as a non-XML
                        // browser; otherwise it is shown as an XmlCollection. Both are named from
                        // the doctype's "name" attribute.
                        NodeList nonXmlDocTypeName = element.getElementsByTagName("tsd:nonXML");
                        TaminoNonXmlContainer binaryDocTypes = null;
                        if (nonXmlDocTypeName.getLength() > 0) {
                            binaryDocTypes = new TaminoNonXmlBrowser((NxdDataSource) getDataSource(), connection, element.getAttribute("name"), collectionName);
                        } else {
                            binaryDocTypes = new XmlCollection((NxdDataSource) getDataSource(), connection, element.getAttribute("name"), collectionName);
                        }
                        binaryDocTypes.setParent(this);
                        result.add(binaryDocTypes);
                    } catch (TNoSuchXMLObjectException nex) {
                        if (log.isDebugEnabled()) {
                            log.debug(nex, nex);
                        }
                        presentMessage(new ProblemMessage(nex, null));
                    } catch (TIteratorException iex) {
                        if (log.isDebugEnabled()) {
                            log.debug(iex, iex);
                        }
                        presentMessage(new ProblemMessage(iex, null));
                    }
                }
            }
            // add Non schema-based doctypes
            Iterator undefinedRootElementNames = accessor.getUndefinedRootElementNames(collectionName);
            // Root elements with no schema definition are listed too; only the name "ino:nonXML"
            // becomes a non-XML browser.
            while (undefinedRootElementNames.hasNext()) {
                String name = (String) undefinedRootElementNames.next();
                TaminoNonXmlContainer binaryDocTypes = null;
                if (name.equals("ino:nonXML")) {
                    binaryDocTypes = new TaminoNonXmlBrowser((NxdDataSource) getDataSource(), connection, name, collectionName);
                } else {
                    binaryDocTypes = new XmlCollection((NxdDataSource) getDataSource(), connection, name, collectionName);
                }
                binaryDocTypes.setParent(this);
                result.add(binaryDocTypes);
            }
        } catch (TQueryException qex) {
            if (log.isDebugEnabled()) {
                log.debug(qex, qex);
            }
            presentMessage(new ProblemMessage(qex, "Tamino"));
        }
        return result;
    }

    public String getTooltip(ActionContext context, UIContext uiContext) {
        return null;
    }

    public String getDescription(ActionContext context, UIContext uiContext) {
        return null;
    }

    public boolean isDeletable() {
        return false;
    }

    public boolean isRenameable() {
        return false;
    }

    @Override
    public Action getAction(Class type){
        // Define-schema is withheld for collection type 2, matching the missing schemas folder in
        // getInternalList.
        if (DefineSchemaActionType.class.equals(type)) {
            if (getCollectionType() != 2) {
                return new DefineSchemaAction();
            } 
            return null;            
        }
        if (ModifyPropertiesActionType.class.equals(type)) {
            // Property editing is withheld for types 0 and -1. getCollectionType also yields 0
            // when the collection has no use attribute or its query fails, so in those cases the
            // action is withheld as well. Each getCollectionType call here issues a database
            // query.
            if (getCollectionType() != 0 && getCollectionType() != -1) {
                return new ModifyPropertiesAction();
            }
            return null;            
        }
        if (HiddenActionType.class.equals(type)) {
            // Returning null for the hidden action type keeps this node visible.
            return null;            
        }
            
        if (InsertNonXmlActionType.class.equals(type)) {
            return new InsertNonXmlAction();
        }
        if (InsertAction.class.equals(type)) {
            return new InsertXmlAction();
        }
        if (SetDefaultActionType.class.equals(type)) {
            return new SetDefaultAction();
        }        
        return super.getAction(type);
    }


    private static String buildSchemaInfoQuery(String collection, String schemaName) {
        StringBuffer sb = new StringBuffer("xs:schema/xs:annotation/xs:appinfo/tsd:schemaInfo");
        sb.append("[@name=\"");
        sb.append(schemaName);
        sb.append("\"]");
        sb.append("[tsd:collection[@name=\"");
        sb.append(collection);
        sb.append("\"]]");
        sb.append("/tsd:doctype");
        return sb.toString();
    }

    public boolean modifyCollectionProperties() {
        // The dialog is seeded with this collection's name and current type; the false flag is
        // passed through to the dialog provider unchanged.
        SchemaLocator locator = getDataSource().getDialogsProvider().showCollectionProperties(new SchemaLocator(collectionName, getCollectionType()), false);
        TXMLObject collectionDefinition = null;
        // A cancelled dialog (null) or a blank name ends the method with false and sends nothing
        // to the database.
        if (locator == null || "".equals(locator.getCollectionName())) {
            if (log.isDebugEnabled()) {
                log.debug("Invalid new container name: " + locator);
            }
            return false;
        } 
        // The definition is looked up by this node's own collection name, not the name returned by
        // the dialog; only the locator's value is applied, to the use attribute.
        collectionDefinition = fetchCollectionDefinition(locator); 
            
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        try {
            if (collectionDefinition != null) {
                // The edited definition document is written back through define. If no definition
                // was found, nothing is written and false is returned.
                accessor.define(collectionDefinition);
                return true;
            }
        } catch (TDefineException dex) {
            if (log.isDebugEnabled()) {
                log.debug(dex, dex);
            }
            presentMessage(new ProblemMessage(dex, null));
        }
        return false;
    }
    
    public boolean importNonXmlFile() {
        // Builds a list of doctype choices for a non-XML import, lets the user pick one, and hands
        // the import to the session. Listing errors are reported under the Import_files heading
        // and give false.
        TaminoSession session = ((TaminoSession) getDataSource());
        try {
            // Fetch the doctypes list
            List list = getInternalList(false);
            List doctypes = new ArrayList();
            int nonxmlInsideSchema = 0;
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                Object element = iter.next();
                // Only non-XML browser children count; XmlCollection children and the schemas
                // folder are skipped.
                if (element instanceof TaminoNonXmlBrowser) {
                    String docTypeName = ((TaminoNonXmlContainer) element).getName();
                    doctypes.add(docTypeName);
                    if (docTypeName.equals("ino:nonXML")) {
                        nonxmlInsideSchema = 1;
                    }
                }
            }
            // Append the "ino:nonXML" doctype when it is not listed yet
            if (getCollectionType() != 1 && nonxmlInsideSchema == 0) {
                doctypes.add("ino:nonXML");
            }
            // The list can only be empty when the type is 1 and there are no non-XML browser
            // children.
            if (doctypes.size() == 0) {
                presentMessage(new ProblemMessage(1, 
                        messages.getString("Tamino_no_available_doctypes"), 
                        messages.getString("Import_files")));
                return false;
            }
            // "ino:nonXML" is offered as the preselected choice; a null answer means the user
            // cancelled.
            String selectedOption = session.getDialogsProvider().selectOption("Select doctype", (String[]) doctypes.toArray(new String[0]), "ino:nonXML");
            if (selectedOption == null) {
                return false;
            }
            return session.importNonXMLFiles(collectionName, selectedOption);
        } catch (DbException dbex) {
            if (log.isDebugEnabled()) {
                log.debug(dbex, dbex);
            }
            presentMessage(new ProblemMessage(dbex, 
                    messages.getString("Import_files")));
        } catch (ActionException aex) {
            if (log.isDebugEnabled()) {
                log.debug(aex, aex);
            }
            presentMessage(new ProblemMessage(aex, 
                    messages.getString("Import_files")));
        }
        return false;
    }

    int getCollectionType() {
        // The type defaults to 0. That value is kept when the query returns no object, when the
        // schema element has no use attribute, or when the query fails; a failure is logged at
        // error level.
        int result = 0;
        TXMLObjectAccessor xmlAccessor = connection.newXMLObjectAccessor(TAccessLocation.newInstance("ino:collection"), TDOMObjectModel.getInstance());
        try {
            // Selects the schema element of the collection element whose name attribute equals
            // this collection's name, and reads the use attribute from the first match only.
            TResponse response = xmlAccessor.query(TQuery.newInstance(TaminoSession.collectionTag + "[@" + TaminoSession.nameAttribute + "=\"" + collectionName + "\"]/" + TaminoSession.schemaTag));
            TXMLObject obj = response.getFirstXMLObject();
            if (obj != null) {
                Element element = (Element) obj.getElement();
                Attr useAttr = element.getAttributeNode(TaminoSession.useAttribute);
                if (useAttr != null) {
                    result = SchemaLocator.parseCollectionType(useAttr.getNodeValue());
                }
            }
        } catch (TQueryException qex) {
            log.error(qex, qex);
        }
        return result;
    }
    
    private TXMLObject fetchCollectionDefinition(SchemaLocator locator) {
        // Fetches the full collection definition and rewrites the use attribute of its first
        // schema element to locator.getValue() in the fetched DOM. It returns the edited object,
        // null when nothing matched, or null when the query failed.
        TXMLObjectAccessor xmlAccessor = connection.newXMLObjectAccessor(TAccessLocation.newInstance("ino:collection"), TDOMObjectModel.getInstance());
        try {
            TResponse response = xmlAccessor.query(TQuery.newInstance(TaminoSession.collectionTag + "[@" + TaminoSession.nameAttribute + "=\"" + collectionName + "\"]"));
            TXMLObject obj = response.getFirstXMLObject();
            if (obj != null) {
                Element element = (Element) obj.getElement();
                // Only the first schema element is changed; if it has no use attribute, the
                // definition is returned unchanged.
                Attr useAttr = ((Element) element.getElementsByTagName(TaminoSession.schemaTag).item(0)).getAttributeNode(TaminoSession.useAttribute);
                if (useAttr != null) {
                    useAttr.setNodeValue(locator.getValue());
                }
            }
            return obj;
        } catch (TQueryException qex) {
            log.error(qex, qex);
        }
        return null;
    }

    /**
     * Removes the collection from the cursors table in the Tamino data source.
     * @see ro.dalvetec.db.nxd.DatabaseNode#refresh()
     */
    @Override
    public void refresh() {
        ((TaminoSession) getDataSource()).removeCursor(TaminoSession.buildKey(this));
        super.refresh();
    }

    /**
     * Adapter that getAction offers only when the collection type is neither 0 nor -1; execute
     * opens the properties dialog.
     */
    private class ModifyPropertiesAction implements ModifyPropertiesActionType {

        public int getOrder() {
            // Ordering value read by whatever arranges the actions; DefineSchemaAction and
            // SetDefaultAction share the same value.
            return 6;
        }

        public String getDisplayName() {
            return messages.getString("Modify_collection_properties") + "...";
        }

        public String getId() {
            return "Modify_collection_properties";
        }

        public String getIconName() {
            return null;
        }

        public boolean execute() {
            return modifyCollectionProperties();
        }
        
    }

    /**
     * Adapter that getAction offers unless the collection type is 2; execute stops at the first
     * file that defines successfully.
     */
    private class DefineSchemaAction implements DefineSchemaActionType {

        public int getOrder() {
            return 6;
        }

        public String getDisplayName() {
            return messages.getString("Define_schema") + "...";
        }

        public String getId() {
            return "Define_schema";
        }

        public String getIconName() {
            return null;
        }

        public boolean execute() {
            return defineSchemaFromFile();
        }
        
    }

    /**
     * Adapter for the InsertAction type; execute passes the XML import on to the session.
     */
    private class InsertXmlAction implements InsertAction {

        public int getOrder() {
            return 1;
        }

        public String getDisplayName() {
            return messages.getString("Insert_xml_instance") + "...";
        }

        public String getId() {
            return "Insert_xml_instance";
        }

        public String getIconName() {
            return null;
        }

        public boolean execute() {
            return importFiles();
        }
        
    }

    /**
     * Adapter for non-XML inserts. getAction always offers it, whatever the collection type.
     */
    private class InsertNonXmlAction implements InsertNonXmlActionType {

        public int getOrder() {
            return 8;
        }

        public String getDisplayName() {
            return messages.getString("Insert_non_xml_instance") + "...";
        }

        public String getId() {
            return "Insert_non_xml_instance";
        }

        public String getIconName() {
            return null;
        }

        public boolean execute() {
            return importNonXmlFile();
        }
        
    }

    /**
     * Makes this collection the session default, and keeps the previous default so it can be read
     * back.
     */
    private class SetDefaultAction implements SetDefaultActionType {

        /**
         * Null until execute has run once; each later execute overwrites it.
         */
        private DefaultCollectionState previousDefault;
        
        public int getOrder() {
            return 6;
        }

        public String getDisplayName() {
            return messages.getString("Set_default");
        }

        public String getId() {
            return "Set_default";
        }

        public String getIconName() {
            return null;
        }

        public boolean execute() {
            // The previous default must be read before setDefault, because afterwards the session
            // would report this collection.
            previousDefault = ((TaminoSession) getDataSource()).getDefaultCollection();
            ((TaminoSession) getDataSource()).setDefault(collectionName);
            return true;
        }

        public DefaultCollectionState getPreviousState() {
            return previousDefault;
        }
        
    }

}
