/*
 * Tree node for one registered XML schema, wrapping an XmlSchemaInfo that supplies its URL and its
 * local or global scope. It has no children and offers two actions. Opening, which double click
 * also uses, turns the schema into a session URL and hands it to a listener. Deleting asks for
 * confirmation and then unregisters the schema through DBMS_XMLSchema.deleteSchema with cascade
 * over the session's JDBC connection. Errors from both actions are shown as messages on the node
 * rather than thrown.
 */
package ro.dalvetec.db.xml.oracle;

import java.io.IOException;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.UrlFactory;
import ro.dalvetec.db.action.Action;
import ro.dalvetec.db.action.DeleteAction;
import ro.dalvetec.db.action.OpenAction;
import ro.dalvetec.db.common.DatabaseException;
import ro.dalvetec.db.common.Message;
import ro.dalvetec.db.core.JdbcSession;
import ro.dalvetec.db.core.QueryException;
import ro.dalvetec.db.core.Session;
import ro.dalvetec.db.core.TreeNode;
import ro.dalvetec.db.nxd.XmlSchemaInfo;

public class XmlSchemaComponent extends TreeNode {

	private XmlSchemaInfo schemaComponent = null;

	public XmlSchemaComponent(Session session, XmlSchemaInfo schemaComponent) {
		super(session);
		this.schemaComponent = schemaComponent;
	}

	/**
	 * Returns a new empty list on each call, in line with allowsChildren returning false.
	 */
	public List getInternalList(boolean directQuery)
			throws QueryException, DatabaseException {
		List children = new ArrayList();
		return children;
	}

	
	/**
	 * The schema URL is the only bound parameter; a SQLException from the PL/SQL block reaches the
	 * caller.
	 */
	static void deleteSchema(Connection connection, String url) throws SQLException {
		StringBuffer statement = new StringBuffer()
		.append("BEGIN").append("\n")
		.append("DBMS_XMLSchema.deleteSchema(?, DBMS_XMLSchema.delete_cascade);").append("\n")
		.append("END;");
		CallableStatement cstmt = connection
		.prepareCall(statement.toString());
		cstmt.setString(1, url);
		cstmt.execute();
		cstmt.close();
	}
	
	/**
	 * @return "xmlSchemaComp"
	 */
	public String getIconID() {
		return "xmlSchemaComp";
	}
	
	/**
	 * Shows the URL followed by the translated scope, so a local schema at s.xsd appears as s.xsd
	 * followed by the translator's wording for Local in parentheses.
	 */
	public String getName(){
		return new StringBuffer()
		.append(schemaComponent.getUrl())
		.append(" (")
		.append(schemaComponent.isLocal() ? translator.translate("Local") : translator.translate("Global"))
		.append(")")
		.toString();
	}
	
    public Action getDoubleClickAction() {
        return getAction(OpenAction.class);
    }

	public Action getAction(Class actionType) {
		if(OpenAction.class.equals(actionType)){
			return new ViewAction();
		}
		else if(DeleteAction.class.equals(actionType)){
			return new UnregisterAction();
		} else{
			return super.getAction(actionType);
		}
	}

	public boolean allowsChildren() {
		return false;
	}

	private class ViewAction implements OpenAction{
		private OpenAction.Listener listener;

		public int getCategory() {
			return 4;
		}
		
		public String getLabel() {
			return translator.translate("View");
		}
		
		/**
		 * The external path is the scope flag, a slash and the encoded schema URL, for example
		 * true/ followed by the encoded URL for a local schema; setListener must be called first,
		 * because perform uses the listener without a check.
		 */
		public void perform() {
			try {
				String externalPath = new StringBuffer()
				.append(schemaComponent.isLocal() ? "true" : "false") //local
				.append("/")
				.append(UrlFactory.encodePath(schemaComponent.getUrl()))
				.toString();
				URL viewURL = UrlFactory.createUrl(getSession().getSessionInfo(), externalPath, false);
				listener.open(viewURL, 2);
			} catch (IOException ex) {
				presentMessage(new Message(2, ex.getMessage(), 
						getXPathExpression()));
			}
		}
		

		public void setListener(OpenAction.Listener listener) {
			this.listener = listener;
		}
	}
	

	private class UnregisterAction implements DeleteAction{

		private boolean done;

		public int getCategory() {
			return 6;
		}
		
		public String getLabel() {
			return translator.translate("Unregister");
		}
		
		public void perform() {
			// Reset first so isDeleted reports only this run; it becomes true only after
			// deleteSchema returns without error.
			done = false;
			int option = getSession().getDialogsProvider().showConfirmDialog(
					translator.translate("Are_you_sure_you_want_to_delete")
			);
			if(option == 0 /*YES*/){
				// The session is cast to JdbcSession, so any other session type fails here.
				Connection connection = ((JdbcSession)(Object)getSession()).getJdbcConnection();
				try{
					deleteSchema(connection,schemaComponent.getUrl());
					done = true;
				}catch (SQLException e) {
					presentMessage(new Message(e, getXPathExpression()));
				}            
			}
		}
		
		public boolean isDeleted(){
			return done;
		}
	}
}
