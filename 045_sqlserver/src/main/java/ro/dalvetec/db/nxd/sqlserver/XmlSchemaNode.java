package ro.dalvetec.db.nxd.sqlserver;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.B.A;
import ro.dalvetec.db.B.J;
import ro.dalvetec.db.B.K;
import ro.dalvetec.db.B.Q;
import ro.dalvetec.db.E.L;
import ro.dalvetec.db.N;
import ro.dalvetec.db.nxd.F;
import ro.dalvetec.db.nxd.G;
import ro.dalvetec.util.Y;

/**
 * Allow viewing the components of a schema and delete it. 
 *  
 */
public class XmlSchemaNode extends J {
	
	private F schema;

	/**
	 * Database that the schema belongs to.
	 */
	private String databaseName = null;
	
	public XmlSchemaNode(A _parent, F _schema, String database) {
		super(_parent);
		schema = _schema;
		databaseName = database;
	}
	
	/**
	 * Lists all components of this schema.
	 * 
	 * @see ro.dalvetec.db.B.B#getInternalList(boolean)
	 */
	public List getInternalList(boolean useCache) throws K, ro.dalvetec.db.A.D {
		List retVal = new ArrayList();

		final SQLServerSession sess = (SQLServerSession)C();
		try {
			// Components are looked up by the collection id (schema.E()), not by name.
			List components = sess.getXmlSchemaComponents(databaseName, schema.E());
			for (Iterator iter = components.iterator(); iter.hasNext();) {
				G comp = (G) iter.next();
				SchemaComponentNode nd = new SchemaComponentNode(C(), databaseName, schema, comp);
				nd.A(this);
				retVal.add(nd);
			}
		} catch (SQLException e) {
			throw new K(e);
		}
		return retVal;
	}
	
	public String getIconID() {
		return "xmlSchema";
	}
	
	/**
	 * Drop the Schema
     * <pre>DROP XML SCHEMA COLLECTION [ relational_schema. ]sql_identifier</pre>
	 * 
	 * @throws SQLException
	 */
	void dropSchema() throws SQLException {
		Q sess = (Q)C();
		Connection conn = sess.getJdbcConnection();
		String origCatalog = null;
		// Determine the current database, so that it can be restored
        // after the USE statement.
        Statement statement = conn.createStatement();
        // The current database is recorded so the batch can USE it again after dropping the
        // collection.
        ResultSet rs = statement.executeQuery("select db_name()");
        if(rs.next()) {
            origCatalog = rs.getString(1);
        }
		statement = conn.createStatement();
        StringBuffer stmt = new StringBuffer("USE ");
        stmt.append(N.A(databaseName, conn.getMetaData()));
        stmt.append("; DROP XML SCHEMA COLLECTION ");
        // The collection is named as owner.name, each part quoted by N.A against the connection
        // metadata.
        stmt.append(N.A(schema.A(), conn.getMetaData())).append('.');
        stmt.append(N.A(getName(), conn.getMetaData())).append(';');
        if(origCatalog != null && !Y.A(origCatalog, databaseName)) {
            stmt.append(" USE ").append(N.A(origCatalog, conn.getMetaData()));
            stmt.append(";");
        }
		statement.executeUpdate(stmt.toString());
		statement.close();
	}

	/**
	 * @return The name of the XML schema collection.
	 */
	public String getName() {
		return schema.D(); 
	}

    /**
     * Add a file's contents into the XML schema collection.
     * <pre>
     * ALTER XML SCHEMA COLLECTION relational_schema.sql_identifier ADD Expression
     * </pre>
     * @param xmlFile The name of the xml file to add.
     * @throws SQLException
     * @throws IOException
     */
    void addSchemaFile(String xmlFile) throws SQLException, IOException {
        Q sess = (Q)C();
        Connection conn = sess.getJdbcConnection();
        
        String origCatalog = null;
        // Determine the current database, so that it can be restored
        // after the USE statement.
        Statement statement = conn.createStatement();
        ResultSet rs = statement.executeQuery("select db_name()");
        if(rs.next()) {
            origCatalog = rs.getString(1);
        }

        StringBuffer stmt = new StringBuffer("USE ");
        stmt.append(N.A(databaseName, conn.getMetaData()));
        stmt.append("; ").append("ALTER XML SCHEMA COLLECTION ");
        stmt.append(N.A(schema.A(), conn.getMetaData())).append('.');
        stmt.append(N.A(schema.D(), conn.getMetaData())).append(" ADD ?;");
        if(origCatalog != null && !Y.A(origCatalog, databaseName)) {
            stmt.append(" USE ").append(N.A(origCatalog, conn.getMetaData()));
            stmt.append(";");
        }
        
        PreparedStatement prepStmt = conn.prepareStatement(stmt.toString());
        FileInputStream fis = null;
        try {
            String fName = xmlFile;
            // Stream the file to the parameter.
            fis = new FileInputStream(fName);
            // The whole file is streamed as the ADD parameter; the length is cast to int, so files of
            // 2 GB or more do not fit.
            prepStmt.setBinaryStream(1, new BufferedInputStream(fis), (int)fis.getChannel().size()); 

            // Add the file to the schema collection
            prepStmt.executeUpdate();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } finally {
                prepStmt.close();
            }
        }
    }
	
    /**
     * Provides the unregister and add actions.
     * @see ro.dalvetec.db.B.B#getAction(java.lang.Class)
     */
	public ro.dalvetec.db.E.D getAction(Class actionInterface) {
		if (ro.dalvetec.db.E.N.class.equals(actionInterface)) {
			return new UnregisterAction();
		}
		if (L.class.equals(actionInterface)) {
		    return new AddAction();
		}
		return super.getAction(actionInterface);
	}	
	
	/**
	 * Action to unregister the schema.
	 */
	private class UnregisterAction implements ro.dalvetec.db.E.N {
		
		/**
		 * Set to true in case of successful deletion.
		 */
		private boolean done = false;
			
		public int A() {
			return 6;
		}

		public String B() {
			return W.A("Unregister");
		}

		public void C() {
			done = false;
			// The drop runs only when the confirmation answer is 0; any other answer leaves done
			// false.
			if (XmlSchemaNode.this.C().getDialogsProvider().A(W
					.A("Are_you_sure_you_want_to_delete")) == 0) {
				try {
					dropSchema();
					done = true;
				} catch (SQLException e) {
					presentMessage(new ro.dalvetec.db.A.F(e, getXPathExpression()));
				}
			}
		}

		public boolean K() {
			return done;
		}
	}
	
	
	/**
	 * Add a schema file into the XML schema collection.
	 * 
	 */
	private class AddAction implements L {
		
		/**
		 * Set to true in case of a successful addition.
		 */
		private boolean done = false;
		
		public int A() {
			return 6;
		}

		public String B() {
			return W.A("Add");
		}

		public void C() {
			done = false;
			try {
			    String xmlFile = XmlSchemaNode.this.C().getDialogsProvider().A("xsd", W
			            .A("XML_schema"));
			    if (xmlFile == null) {
			        // no file selected
			        return;
			    }
			    addSchemaFile(xmlFile);
			    done = true;
			} catch (IOException e) {
				presentMessage(new ro.dalvetec.db.A.F(e, "AddSchema"));		
			} catch (SQLException e) {
				presentMessage(new ro.dalvetec.db.A.F(e, "AddSchema"));
			}
		}

		public boolean J() {
			return done;
		}

	}
}
