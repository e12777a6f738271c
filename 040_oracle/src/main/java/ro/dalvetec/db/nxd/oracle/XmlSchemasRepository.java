package ro.dalvetec.db.nxd.oracle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.AddAction;
import ro.dalvetec.db.common.DbAccessException;
import ro.dalvetec.db.common.DbMessage;
import ro.dalvetec.db.model.BrowseException;
import ro.dalvetec.db.model.DbObject;
import ro.dalvetec.db.model.JdbcSession;
import ro.dalvetec.db.model.Session;
import ro.dalvetec.db.nxd.SchemaComponent;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.xml.encoding.XmlReaderFactory;

/**
 * Oracle XMLSchemas repository.
 * 
 *
 */
public class XmlSchemasRepository extends DbObject {

	/**
	 * A human readable name for this repository.
	 */
	private static final String REPOSITORY_NAME = "XML Schemas Repository";

	/**
	 * Constructor.
	 * 
	 * @param session The database session.
	 */
	public XmlSchemasRepository(Session session) {
		super(session);
	}

	/**
	 * @see DbObject#getInternalList(boolean)
	 */
	public List getInternalList(boolean showExceptionMessage)
			throws BrowseException,
			DbAccessException {
		OracleSession session = (OracleSession) getSession();
		List resList = new ArrayList();
		try {
			List schemaComponents = session.getXmlSchemaComponents();
			Iterator it = schemaComponents.iterator();
			while (it.hasNext()) {
				SchemaComponent schemaComponent = (SchemaComponent) it.next();
				XmlSchemaComponent comp = new XmlSchemaComponent(getSession(), schemaComponent);
				comp.setParent(this);
	            resList.add(comp);
			}
		} catch (SQLException e) {
			// The trace is printed and the error is wrapped so browsing reports failure instead of
			// a partial list.
			e.printStackTrace();
			throw new BrowseException(e);
		}
		return resList;
	}


	public String getIconID() {
		return "xmlSchemasRepo";
	}


	/**
	 * Register an XML schema.
	 * <p>
	 * This is done by calling the DBMS_XMLSchema.registerSchema procedure.
	 *  
     * @param connection The Oracle connection.
     * @param schemaName The name the schema will have in Oracle.
     * @param schemaURL The URL where the schema is.
     * @param local True if the schema should be local false otherwise.
     * 
	 * @throws SQLException
	 */
	static void registerSchema(Connection connection, String schemaName, 
			String schemaURL, boolean local) throws SQLException, IOException {
		// The local flag is written into the SQL text as true or false; name and content are
		// bound.
		String procedure = "BEGIN\nDBMS_XMLSchema.registerSchema(?, ?, " + local + ");\n"
			+ "END;";
		CallableStatement stmnt = connection.prepareCall(procedure);
		stmnt.setString(1, schemaName);
		URL url = new URL(schemaURL);
		// The schema is read with its declared encoding, UTF8 as fallback, and sent whole as a
		// string; on error the reader and statement stay open.
		Reader reader = XmlReaderFactory.createReader(new BufferedInputStream(url.openStream()), 
				schemaURL, null, "UTF8", null);
		String schemaContentString = IOUtil.read(reader).toString();
		stmnt.setString(2, schemaContentString);
		stmnt.execute();
		reader.close();
		stmnt.close();
	}

	/**
	 * @see DbObject#getAction(java.lang.Class)
	 */
	@Override
	public Action getAction(Class actionType) {
		if (AddAction.class.equals(actionType)) {
			return new RegisterAction();
		}
		return super.getAction(actionType);
	}

	/**
	 * Register component action.
	 * 
	 *
	 */
	private class RegisterAction implements AddAction {

		private boolean registered;
		
		/**
		 * @see Action#getPriority()
		 */
		public int getPriority() {
			return 6;
		}

		/**
		 * @see Action#getDisplayName()
		 */
		public String getDisplayName() {
			return messages.getMessage("Register") + "...";
		}

		/**
		 * @see Action#getActionId()
		 */
		public String getActionId() {
			return "Register";
		}

		/**
		 * 
		 * @see Action#execute()
		 */
		public void execute() {
			registered = false;
			try {
				SchemaComponent component = getSession().getDialogsProvider().showRegisterSchemaDialog();
				// A null dialog result means cancel and leaves registered false.
				if (component != null) {
					Connection connection = ((JdbcSession) getSession()).getJdbcConnection();
					//is Oracle based
					registerSchema(connection, 
							component.getSchemaName(), component.getSchemaUrl(), 
							component.isLocal());
					registered = true;
				}
			} catch (IOException e) {
				presentMessage(new DbMessage(e, "RegisterSchema"));
			} catch (SQLException e) {
				presentMessage(new DbMessage(e, "RegisterSchema"));
			}
		}

		public boolean isRegistered() {
			return registered;
		}

	}


	public String getName() {
		return REPOSITORY_NAME;
	}


	/**
	 * @see DbObject#getSortOrder()
	 */
	protected int getSortOrder() {
		return -1;
	}


}
