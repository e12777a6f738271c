/*
 * Represents the folder of schemas under one Tamino collection. TaminoCollectionNode creates it
 * and sets itself as parent; getAction relies on that parent to read the collection type.
 * getInternalList builds one TaminoSchemaNode per schema, each with an NXD locator path assembled
 * from the schema document's doctype and id. The Insert action is mapped to defining schemas from
 * files chosen by the user, which goes through importFiles, not defineSchemaFromFile.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TDefineException;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TSchemaDefinition3Accessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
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

import ro.dalvetec.db.common.DbException;
import ro.dalvetec.db.core.ActionContext;
import ro.dalvetec.db.core.ActionException;
import ro.dalvetec.db.core.ProblemMessage;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.DefineSchemaActionType;
import ro.dalvetec.db.actions.HiddenActionType;
import ro.dalvetec.db.actions.InsertAction;
import ro.dalvetec.db.actions.ReadOnlyActionType;
import ro.dalvetec.db.nxd.DatabaseNode;
import ro.dalvetec.db.nxd.NxdDataSource;
import ro.dalvetec.db.nxd.SchemaLocator;
import ro.dalvetec.ui.UIContext;

public class TaminoSchemasNode extends DatabaseNode {

    private static Logger log = Logger.getLogger(TaminoSchemasNode.class.getName());

    private final TConnection connection;

    /**
     * Name of the collection whose schemas are listed; it is used for every accessor call and as
     * the first segment of each child locator.
     */
    private final String collectionName;
    
    /**
     * Fixed path segment that marks a schema inside the locator paths built in getInternalList.
     */
    public static final String SCHEMA_SEGMENT = "schema";

    public TaminoSchemasNode(NxdDataSource source, TConnection connection, String collectionName) {
        super(source);
        this.connection = connection;
        this.collectionName = collectionName;
        this.iconId = "xmlSchemasRepo";
    }

    public boolean defineSchemaFromFile() {
        // Schema definition from files here runs through importFiles, which DefineSchemaAction
        // calls; this method always returns false.
        return false;
    }

    public boolean importFiles() {
        // A null or empty selection means the user cancelled, and false is returned.
        File[] chosenFiles = ((TaminoSession) getDataSource()).getDialogsProvider().chooseFiles(1);
        if (chosenFiles == null || chosenFiles.length < 1) {
            return false;
        }

        int i = 0;
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        TXMLObject object = null;
        // Unlike the collection node's version, every readable file is tried. A null build result
        // or a define failure is reported, and the loop goes on to the next file.
        while (i < chosenFiles.length) {
            if (chosenFiles[i].canRead()) {
                try {
                    // Each file is built into a schema for this collection with locator type -1
                    // before it is defined.
                    object = TaminoSession.buildCollectionSchema(new SchemaLocator(collectionName, -1), new InputStreamReader(new FileInputStream(chosenFiles[i])));
                    if (object == null) {
                        presentMessage(
                                new ProblemMessage(
                                        2,
                                        "File " + chosenFiles[i].getName()
                                        + " could not be parsed. Content is not allowed in prolog.",
                                        messages.getString("Import_files")));
                    } else {
                        accessor.define(object);
                    }
                } catch (TDefineException dex) {
                    presentMessage(new ProblemMessage(
                            dex,
                            messages.getString("Import_files")));
                    if (log.isDebugEnabled()) {
                        log.debug(dex, dex);
                    }
                } catch (FileNotFoundException fex) {
                    // A file that vanished after canRead is logged at error level and skipped.
                    log.error(fex, fex);
                }
            }
            i++;
        }
        // Once files were chosen, true is returned whatever happened to each file.
        return true;
    }

    public void deleteContainer() {
    }

    public String getTooltip(ActionContext context, UIContext uiContext) {
        return null;
    }

    public String getDescription(ActionContext context, UIContext uiContext) {
        return null;
    }

    public boolean isRenameable() {
        return false;
    }

    public String getName() {
        return messages.getString("Schema");
    }

    public List getInternalList(boolean sort) throws DbException, ActionException {
        List result = new ArrayList();
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        try {
            // Each schema name triggers a getSchema call, and the first returned document supplies
            // the doctype and id for the child's locator.
            Iterator iter = accessor.getSchemaNames(collectionName);
            while (iter.hasNext()) {
                String schemaName = (String) iter.next();
                TResponse response = accessor.getSchema(collectionName, schemaName);
                // For collection "books", schema "lib", a first document with doctype D and id N,
                // the locator path is "books/D/schema/N/lib".
                TaminoSchemaNode schemaNode = new TaminoSchemaNode((NxdDataSource) getDataSource(), ((TaminoSession)getDataSource()).createNXDLocator(collectionName + "/" +
                        response.getFirstXMLObject().getDoctype() + "/" + TaminoSchemasNode.SCHEMA_SEGMENT + "/" + response.getFirstXMLObject().getId() + "/" + schemaName
                    ), connection, schemaName, collectionName);
                schemaNode.setParent(this);
                result.add(schemaNode);
            }
        } catch (TQueryException qex) {
            log.error(qex, qex);
        }
        return result;
    }

    @Override
    public Action getAction(Class type){
        if (InsertAction.class.equals(type)) {
            // The Insert action is offered as schema definition unless the parent collection's
            // type is 2. The cast requires the parent to be a TaminoCollectionNode, which
            // getInternalList there sets.
            if (((TaminoCollectionNode) getParent()).getCollectionType() != 2) {
                return new DefineSchemaAction();
            } 
            return null;
        } 
        
        // These action types are withheld; for the hidden action type, null keeps the folder
        // visible.
        if (DefineSchemaActionType.class.equals(type) ||
            ReadOnlyActionType.class.equals(type) || 
            HiddenActionType.class.equals(type)) {
            return null;            
        }
        return super.getAction(type);        
    }

    public boolean isContainer() {
        return true;
    }

    protected int getSortOrder() {
        return -2;
    }

    public boolean isDeletable() {
        return false;
    }

    /**
     * Registered under the InsertAction type but labelled and identified as schema definition;
     * execute runs importFiles.
     */
    private class DefineSchemaAction implements InsertAction {

        public int getOrder() {
            return 6;
        }

        public String getDisplayName() {
            return messages.getString("Define_schema")+ "...";
        }

        public String getId() {
            return "Define_schema";
        }

        public String getIconName() {
            return null;
        }

        public boolean execute() {
            return importFiles();
        }
        
    }
}
