/*
 * Groups the schemas of one Tamino collection under a single child node of that collection. Its
 * listing fetches each schema defined for the collection and wraps it in a TaminoSchema. That
 * schema's locator path holds the collection, the doctype, a fixed schema segment, the object id
 * and the schema name. Its create action imports schema files and defines them in the collection.
 * That action is offered only when the parent TaminoCollection's type is not 2; rename, delete,
 * define and deselect are withheld.
 */
package ro.dalvetec.db.xmldb.tamino;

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

import ro.dalvetec.db.action.CreateAction;
import ro.dalvetec.db.action.DefineAction;
import ro.dalvetec.db.action.DeleteAction;
import ro.dalvetec.db.action.DeselectAction;
import ro.dalvetec.db.action.NodeAction;
import ro.dalvetec.db.action.RenameAction;
import ro.dalvetec.db.common.DatabaseMessage;
import ro.dalvetec.db.common.DbException;
import ro.dalvetec.db.model.DatabaseException;
import ro.dalvetec.db.nxd.CollectionInfo;
import ro.dalvetec.db.nxd.NxdContainer;
import ro.dalvetec.db.nxd.NxdSession;

public class TaminoSchemaRepository extends NxdContainer {

    private static Logger logger = Logger.getLogger(TaminoSchemaRepository.class.getName());

    private final TConnection connection;

    private final String collectionName;
    
    /**
     * This is the fixed third segment of each schema locator path that getInternalList builds.
     */
    public static final String SCHEMA_SEGMENT = "schema";

    public TaminoSchemaRepository(NxdSession session, TConnection connection, String collectionName) {
	super(session);
	this.connection = connection;
	this.collectionName = collectionName;
	resourceType = "xmlSchemasRepo";
    }

    public boolean importSchemaFile() {
        return false;
    }

    /**
     * Tries every chosen readable file, unlike TaminoCollection.importSchemaFile, which stops at
     * its first success or parse failure. Each file is wrapped into a collection schema and
     * defined. Parse and define failures are reported per file, and the loop goes on. The method
     * returns true whenever at least one file was chosen, whatever each file's outcome.
     */
    public boolean insertXmlInstance() {
	File[] schemaFiles = ((TaminoSession)getSession()).getDialogsProvider().chooseFiles(1);
	if (schemaFiles == null || schemaFiles.length < 1) {
	    return false;
	}
	
	TXMLObject schema;
	TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
	for (int i = 0; i < schemaFiles.length; i++) {
	    if (schemaFiles[i].canRead()) {
		try {
		    schema = TaminoSession.buildCollectionSchema(new CollectionInfo(collectionName, -1),
			    new InputStreamReader(new FileInputStream(schemaFiles[i])));
		    
		    if (schema == null) {
			// wrong file
			presentMessage(new DatabaseMessage(2,
				"File " + schemaFiles[i].getName() + " could not be parsed. Content is not allowed in prolog.",
				toString()));
		    } else {
			accessor.define(schema);
		    }
		} catch (TDefineException e) {
		    presentMessage(new DatabaseMessage(e, "Tamino"));
		    if (logger.isDebugEnabled()) {
			logger.debug(e,e);
		    }
		} catch (FileNotFoundException e1) {
		    logger.error(e1,e1);
		}
	    }
	}

	return true;
    }
    
    public void dropCollection() {
	// not implemented
    }

    public String getDescription() {
	return null;
    }

    public boolean isReadOnly() {
	return false;
    }

    public String getName() {
	return messages.getString("Schema"); 
    }

    /**
     * For each schema name, getSchema fetches the schema object, and its doctype and id fill the
     * locator. For example, collection 'books', doctype 'book', id '3' and schema 'bookSchema'
     * give books/book/schema/3/bookSchema. A query failure is logged and the list built so far is
     * returned.
     */
    public List getInternalList(boolean b) throws DatabaseException, DbException {
	List items = new ArrayList();
        TSchemaDefinition3Accessor accessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
        
        try {
            Iterator i = accessor.getSchemaNames(collectionName);
	    while (i.hasNext()) {
        	String nsName = (String) i.next();

        	TResponse resp = accessor.getSchema(collectionName, nsName);
        	String doctype = resp.getFirstXMLObject().getDoctype();
        	String id = resp.getFirstXMLObject().getId();
        	
        	TaminoSchema schema = new TaminoSchema((NxdSession)getSession(),
        		((TaminoSession)getSession()).createNXDLocator(
        			collectionName + "/" + doctype + "/" + SCHEMA_SEGMENT 
        			+ "/" + id + "/" + nsName),
        		connection,
        		nsName,
        		collectionName);
                schema.setParent(this);
                items.add(schema);
    		
	    }
        } catch (TQueryException e) {
	    logger.error(e,e);
        }
        
        return items;
    }
    
    @Override
    public NodeAction getAction(Class cls) {
	if (CreateAction.class.equals(cls)) { // define schema
	    // The parent must already be set to a TaminoCollection, as
	    // TaminoCollection.getInternalList does; this cast relies on it.
	    if (((TaminoCollection)getParent()).getCollectionType() != 2) {
		return new DefineSchemaAction();
	    } else {
		return null;
	    }
	} else if (DefineAction.class.equals(cls) 
		|| DeselectAction.class.equals(cls)) {
	    return null;
	} else if (RenameAction.class.equals(cls)
		|| DeleteAction.class.equals(cls)) { // rename and delete
	    return null;
	}
	
	return super.getAction(cls);
    }

    public boolean isSchemaContainer() {
	return true;
    }
    
    protected int getLevel() {
        return -2;
    }
    
    /**
     * This is a CreateAction rather than a DefineAction, so it answers the repository's create
     * request; done holds what insertXmlInstance returned.
     */
    private class DefineSchemaAction implements CreateAction {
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
            done = insertXmlInstance();
        }

        public boolean isDone() {
            return done;
        }
    }
}
