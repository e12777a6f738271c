/*
 * Tree node that lists the XML schemas registered in an Oracle session and lets the user register
 * new ones. Listing asks the OracleSession for its schema descriptors and wraps each one in an
 * XmlSchemaComponent child whose parent is this node. The add action shows a registration dialog.
 * When the dialog returns a schema, the action reads the schema text from its location and passes
 * it to DBMS_XMLSchema.registerSchema.
 */
package ro.dalvetec.db.xml.oracle;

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

import ro.dalvetec.db.action.Action;
import ro.dalvetec.db.action.AddAction;
import ro.dalvetec.db.common.DatabaseException;
import ro.dalvetec.db.common.Message;
import ro.dalvetec.db.core.JdbcSession;
import ro.dalvetec.db.core.QueryException;
import ro.dalvetec.db.core.Session;
import ro.dalvetec.db.core.TreeNode;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.xml.encoding.ReaderFactory;

public class XmlSchemasRepository extends TreeNode {

   private static final String REPOSITORY_NAME = "XML Schemas Repository";
	
	public XmlSchemasRepository(Session session) {
		super(session);
	}
	

	public List getInternalList(boolean directQuery)
	throws QueryException, DatabaseException {
	// The session must be an OracleSession; a SQLException from listing is printed and rethrown as
	// QueryException, so no partial list is returned.
	OracleSession parent = (OracleSession)(Object)getSession();
	List children = new ArrayList();
	try {
		List schemas =  parent.getXmlSchemaComponents();
		for (Iterator i = schemas.iterator(); i.hasNext();) {
			XmlSchemaInfo schemaComponents = (XmlSchemaInfo) i.next();
			XmlSchemaComponent child = new XmlSchemaComponent(getSession(), schemaComponents);
			child.setParent(this);
			children.add(child);
		}
	} catch (SQLException e) {
		e.printStackTrace();
		throw new QueryException(e);
	}
	return children;
}

	
	/**
	 * @return "xmlSchemasRepo"
	 */
	public String getIconID() {
		return "xmlSchemasRepo";
	}
	
	/**
	 * The local flag is written into the PL/SQL text as the literal true or false, while the
	 * schema URL and the schema document are bound as parameters 1 and 2. The document is read
	 * fully into memory from schemaURL, with UTF8 given to the reader factory as the default
	 * encoding.
	 */
	static void registerSchema(Connection connection, String url, String schemaURL, boolean local) 
	throws SQLException, IOException {
	StringBuffer statement = new StringBuffer()
	.append("BEGIN").append("\n")
	.append("DBMS_XMLSchema.registerSchema(?, ?, ").append(local).append(");").append("\n")
	.append("END;");
	CallableStatement cstmt = connection
	.prepareCall(statement.toString());
	
	cstmt.setString(1, url);
	Reader reader = ReaderFactory.createReader(
			new BufferedInputStream(new URL(schemaURL).openStream()),
			schemaURL,
			null,
			"UTF8",// default encoding of the external schema
			null);
	cstmt.setString(2, IOUtil.read(reader).toString());
	cstmt.execute();
	reader.close();
	cstmt.close();
}

	
	public Action getAction(Class actionType) {
		if(AddAction.class.equals(actionType)){
			return new RegisterAction();
		} else{
			return super.getAction(actionType);
		}
	}

	private class RegisterAction implements AddAction{

		private boolean done = false;

		public int getCategory() {
			return 6;
		}
		
		public String getLabel() {
			return translator.translate("Register");
		}
		
		public void perform() {
			// A null from the dialog means nothing was chosen, so done stays false; IO and SQL
			// failures are shown as messages instead of being thrown.
			done = false;
			try {
				XmlSchemaInfo schema = getSession().getDialogsProvider().showRegisterSchemaDialog();
				if (schema != null) {
					registerSchema(((JdbcSession)(Object)getSession()).getJdbcConnection(), 
							schema.getUrl(), 
							schema.getLocation(),
							schema.isLocal());
					done = true;
				}
			} catch (IOException e) {
				presentMessage(new Message(e, "RegisterSchema"));
			} catch (SQLException e) {
				presentMessage(new Message(e, "RegisterSchema"));
			}
		}
		
		public boolean isAdded(){
			return done;
		}
	}	
		

	/**
	 * @see ro.dalvetec.db.core.TreeNode#getName()
	 */
	public String getName() {
		return REPOSITORY_NAME;
	}


	protected int getDefaultDepth() {
		return -1;
	}
}
