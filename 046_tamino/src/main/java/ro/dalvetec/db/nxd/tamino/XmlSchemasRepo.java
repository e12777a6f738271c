/*
 * Lists and defines the XML schemas of one Tamino collection, using the connection and collection
 * name fixed at construction. getInternalList asks a schema accessor for the collection's schema
 * names and fetches each schema to read its doctype and id. It then builds a D per schema with a
 * locator of the form collection/doctype/schema/id/name and sets this repo as its parent. q lets
 * the user pick files, builds a collection schema from each readable one and defines it. The
 * DefineSchemaAction returned by getAction just calls q and records the result, while several
 * other action classes are disabled here.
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

import ro.dalvetec.db.E.__;
import ro.dalvetec.db.nxd.J;

/**
 * Repo used to keep XML Schemas
 * 
 */
public class XmlSchemasRepo extends ro.dalvetec.db.nxd.C {
	/**
	 * Logger for logging.
	 */
	private static Logger LOG = Logger.getLogger(XmlSchemasRepo.class
			.getName());

	/**
	 * The schema segment
	 */
	public static final String SCHEMA_SEGMENT = "schema";

	/**
	 * The connection.
	 */
	private final TConnection connection;
	/**
	 * The collection name.
	 */
	private final String collectionName;

	/**
	 * Constructor.
	 * 
	 * @param nxdSource the NXD data source
	 * @param connection the connection
	 * @param collectionName the collection name
	 */
	public XmlSchemasRepo(J nxdSource, TConnection connection,
			String collectionName) {
		super(nxdSource);
		this.connection = connection;
		this.collectionName = collectionName;
		this.l = "xmlSchemasRepo";
	}

	@Override
	public boolean u() {
		return false;
	}

	@Override
	public boolean q() {
		File[] xmlFiles = ((TaminoSession) D())
				.getDialogsProvider().A(1);
		// A null or empty selection returns false without touching the database.
		if (xmlFiles == null || xmlFiles.length < 1) {
			return false;
		}
		// The accessor is created once for all the selected files.
		TSchemaDefinition3Accessor schemaAccessor = connection
				.newSchemaDefinition3Accessor(TDOMObjectModel
						.getInstance());
		// Each file is handled on its own: an unreadable one is skipped, and a parse or define
		// failure is reported without stopping the loop.
		for (int i = 0; i < xmlFiles.length; i++) {
			if (!xmlFiles[i].canRead()) {
				// For now we just skip the unreadable file...
				continue;
			}
			try {
				// A null result from buildCollectionSchema is shown to the user as a file that
				// could not be parsed.
				TXMLObject xmlObject = TaminoSession.buildCollectionSchema(
						new ro.dalvetec.db.nxd.F(collectionName, -1), new InputStreamReader(
								new FileInputStream(xmlFiles[i])));
				if (xmlObject == null) {
					presentMessage(new ro.dalvetec.db.A.F(2,
							"File " + xmlFiles[i].getName()
									+ " could not be parsed. "
									+ "Content is not allowed in prolog.",
							toString())); 
				} else {
					schemaAccessor.define(xmlObject);
				}
			} catch (TDefineException e) {
				presentMessage(new ro.dalvetec.db.A.F(e, "Tamino"));
				if (LOG.isDebugEnabled()) {
					LOG.debug(e, e);
				}
			} catch (FileNotFoundException e) {
				// A file that cannot be opened is only logged, not shown to the user.
				LOG.error(e, e);
			}
		}
		// True is returned once the loop ends, even if every file was skipped or failed.
		return true;
	}

	@Override
	public void r() {
		// Nothing to delete
	}

	@Override
	public String v() {
		return null;
	}

	@Override
	public boolean w() {
		return false;
	}

	@Override
	public String getName() {
		return b.A("Schema");
	}

	@Override
	public List getInternalList(boolean refresh) throws ro.dalvetec.db.B.J,
			ro.dalvetec.db.A.D {
		ArrayList result = new ArrayList();
		D schemaObject;
		TSchemaDefinition3Accessor schemaAccessor = connection
				.newSchemaDefinition3Accessor(TDOMObjectModel
						.getInstance());
		try {
			Iterator it = schemaAccessor.getSchemaNames(collectionName);
			while (it.hasNext()) {
				String name = (String) it.next();
				TResponse schemaResponse = schemaAccessor.getSchema(collectionName,
						name);
				// The first object of each schema response supplies doctype and id. For example,
				// collection "books", doctype "book", id "3" and name "bookSchema" give the
				// locator books/book/schema/3/bookSchema.
				String doctype = schemaResponse.getFirstXMLObject().getDoctype();
				String id = schemaResponse.getFirstXMLObject().getId();

				schemaObject = new D(
						(J) D(),
						((TaminoSession) D())
								.createNXDLocator(collectionName + "/" + doctype + "/"
										+ SCHEMA_SEGMENT + "/" + id + "/" + name),
						connection, name, collectionName);
				// Set the father of the schema instance.
				schemaObject.A(this);
				result.add(schemaObject);
			}
		} catch (TQueryException e) {
			// A query error is logged and the schemas gathered so far are returned, so the list
			// may be partial or empty.
			LOG.error(e, e);
		}
		return result;
	}

	@Override
	public ro.dalvetec.db.E.H getAction(Class actionClass) {
		ro.dalvetec.db.E.H da = null;

		// The define action is offered only when the parent's z() is not 2; otherwise da stays
		// null.
		if (ro.dalvetec.db.E._.class.equals(actionClass)) {
			// Is the user allowed to write here?
			if (((C) getParent()).z() != 2) {
				da = new DefineSchemaAction();
			}
		} else if (ro.dalvetec.db.E.B.class.equals(actionClass)) {
			// Not available for schemas
		} else if (ro.dalvetec.db.E.R.class.equals(actionClass)) {
			// Not available for schemas
		} else if (ro.dalvetec.db.E.Y.class.equals(actionClass)) {
			// Not available for schemas
		} else if (ro.dalvetec.db.E.L.class.equals(actionClass)) {
			// Not available for schemas
			
		} else {
			da = super.getAction(actionClass);
		}

		// A null result marks the action as unavailable, as for the classes listed in the empty
		// branches.
		return da;
	}



	@Override
	public boolean p() {
		return true;
	}

	@Override
	protected int A() {
		return -2;
	}

	private class DefineSchemaAction implements __ {
		private boolean done = false;

		public int A() {
			return 6;
		}

		public String B() {
			return b.A("Define_schema");
		}

		/**
		 * Runs the same file selection and define steps as q, and R then reports whether q
		 * returned true.
		 */
		public void C() {
			done = XmlSchemasRepo.this.q();
		}

		public boolean R() {
			return done;
		}
	}
}
