package ro.dalvetec.db.nxd.oracle;

import java.io.IOException;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.EditAction;
import ro.dalvetec.db.actions.RemoveAction;
import ro.dalvetec.db.common.DbAccessException;
import ro.dalvetec.db.common.DbMessage;
import ro.dalvetec.db.model.BrowseException;
import ro.dalvetec.db.model.DbObject;
import ro.dalvetec.db.model.JdbcSession;
import ro.dalvetec.db.model.Session;
import ro.dalvetec.db.nxd.SchemaComponent;

/**
 * Oracle XMLSchema component.
 * 
 */
public class XmlSchemaComponent extends DbObject {

	/**
	 * The Oracle XMLSchema component (contained by an XMLSchemas repository).
	 */
	private SchemaComponent component = null;
	
	/**
	 * Constructor.
	 * 
	 * @param session The session for this object.
	 * @param component An XMLSchema component.
	 */
	public XmlSchemaComponent(Session session, SchemaComponent component) {
		// The component supplies the name and local or global flag shown and used for view and
		// delete.
		super(session);
		this.component = component;
	}

	/**
	 * A schema component is a leaf and always has no children.
	 */
	public List getInternalList(boolean showExceptionDialog) 
		throws BrowseException, DbAccessException {
		List resList = new ArrayList();
		return resList;
	}

	public boolean allowsChildren() {
		return false;
	}
	
	/**
	 * Delete an XML Schema from Oracle DB.
	 * <p>
	 * This is done by calling the DBMS_XMLSchema.deleteSchema procedure.
	 * <p>
	 * The deletion mode used is dbms_xmlschema.delete_cascade which will delete
	 * the object types, tables on object type etc.
	 * 
	 * @param connection The Oracle connection.
	 * @param name The schema name.
	 * @throws SQLException
	 */
    static void deleteSchema(Connection connection, String name) throws SQLException {
        // delete_cascade also removes the types and tables built from the schema; the statement is
        // not closed if execute throws.
        String procedure = "BEGIN\nDBMS_XMLSchema.deleteSchema("
            + "?,"
            + " DBMS_XMLSchema.delete_cascade"
            + ");\n" + "END;";
        CallableStatement stmnt = connection.prepareCall(procedure);
        stmnt.setString(1, name);
        stmnt.execute();
        stmnt.close();
    }

	public String getIconID() {
		return "xmlSchemaComp";
	}

	public String getName() {
		// Shows e.g. "po.xsd (Local)" with localized words.
		return component.getSchemaName()
			+ " (" + (component.isLocal() ? messages.getMessage("Local") 
					: messages.getMessage("Global")) + ")";
	}

	/**
	 * Overwritten to perform the edit action.
	 * 
	 * @see DbObject#getDoubleClickAction()
	 */
	public Action getDoubleClickAction() {
		return getAction(EditAction.class);
	}

	@Override
	public Action getAction(Class actionType) {
		if (EditAction.class.equals(actionType)) {
			return new ViewAction();
		}
		else if (RemoveAction.class.equals(actionType)) {
			return new UnregisterAction();
		}
		else {
			return super.getAction(actionType);
		}
	}


	/**
	 * View XMLSchema action.
	 * 
	 *
	 */
	private class ViewAction implements EditAction {
		/**
		 * The listener to report events to.
		 */
		private EditAction.Listener listener;
		/**
		 * @see Action#getPriority()
		 */
		public int getPriority() {
			return 4;
		}
		/**
		 * @see Action#getDisplayName()
		 */
		public String getDisplayName() {
			return messages.getMessage("View");
		}
		/**
		 * @see Action#getActionId()
		 */
		public String getActionId() {
			return "View";
		}
		/**
		 * 
		 * @see Action#execute()
		 */
		public void execute() {
			try {
				// The URL path is "true/" or "false/" for local or global followed by the encoded
				// schema name.
				String path = (component.isLocal() ? "true" : "false") + "/" + 
					DbUtil.encodePath(component.getSchemaName());
				URL url = DbUtil.buildUrl(getSession().getSessionInfo(), path, false);
				listener.open(url, 2);
			} catch(IOException e) {
				presentMessage(new DbMessage(2, e.getMessage(), getXPathExpression()));
			}
					
		}
		/**
		 * @see EditAction#setListener(EditAction.Listener)
		 */
		public void setListener(EditAction.Listener listener) {
			this.listener = listener;
		}
	}


	/**
	 * Unregister component action.
	 * 
	 *
	 */
	private class UnregisterAction implements RemoveAction {

		private boolean deleted = false;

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
			return messages.getMessage("Unregister");
		}

		/**
		 * @see Action#getActionId()
		 */
		public String getActionId() {
			return "Unregister";
		}

		/**
		 * 
		 * @see Action#execute()
		 */
		public void execute() {
			deleted = false;
			int res = getSession().getDialogsProvider().showConfirmDialog(
				messages.getMessage("Are_you_sure_you_want_to_delete"));
			// Only a 0 answer from the confirm dialog deletes.
			if (res == 0) {
				//is Oracle based
				Connection connection = ((JdbcSession) getSession()).getJdbcConnection();
				try {
					deleteSchema(connection, component.getSchemaName());
					// Set only after the call returns, so isSuccessful stays false on cancel or
					// error.
					deleted = true;
				} catch (SQLException e) {
					presentMessage(new DbMessage(e, getXPathExpression()));
				}
			}
		}

		/**
		 * @see RemoveAction#isSuccessful()
		 */
		public boolean isSuccessful() {
			return deleted;
		}

	}

}
