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
import ro.dalvetec.db.N;
import ro.dalvetec.db.nxd.F;
import ro.dalvetec.util.Y;

/**
 * XML Schemas repository. Lists the XML Schemas of a SQLServer database
 * that belong to a relational schema.
 *  
 */
public class XmlSchemasRepository extends J {

	/**
	 * Name of this node.
	 */
	private static final String REPOSITORY_NAME = "XML Schemas Repository";

	/**
     * Database that is being parsed.
     */
    private String databaseName = null;
    
    /**
     * Relational schema whose XML Schemas are listed.
     */
    private String schemaName = null;
	
	/**
	 * @param _parent Parent node - a database node
	 */
	public XmlSchemasRepository(A _parent, String dbName, String dbOwner) {
		super(_parent);
		databaseName = dbName;
		// The owner is trimmed because it is later compared against sys.schemas names and quoted
		// into DDL; a null owner throws here.
		schemaName = dbOwner.trim();
	}

	/**
	 * Lists all schemas in this database.
	 * 
	 * @see ro.dalvetec.db.B.B#getInternalList(boolean)
	 */
	public List getInternalList(boolean useCache) throws K, ro.dalvetec.db.A.D {
		List retVal = new ArrayList();
		final SQLServerSession sess = (SQLServerSession)C();
		try {
			// Each collection is listed as its own node; a database error becomes K so callers see
			// the tree's usual failure type.
			List schemas = sess.getXmlSchemas(databaseName, schemaName);
			for (Iterator iter = schemas.iterator(); iter.hasNext();) {
				F schema = (F) iter.next();
				XmlSchemaNode nd = new XmlSchemaNode(C(), schema, databaseName);
				nd.A(this);
				retVal.add(nd);
			}
		} catch (SQLException e) {
			throw new K(e);
		}
		return retVal;
	}
	
	public String getIconID() {
		return "xmlSchemasRepo";
	}
	
	/**
	 * Register a new XML Schema using the
	 * CREATE XML SCHEMA COLLECTION (Transact-SQL) command.
	 * <pre> CREATE XML SCHEMA COLLECTION [ relational_schema. ]sql_identifier
	 * AS Expression</pre> 
	 * @param dialog Information from the dialog
	 * @throws SQLException
     * @throws IOException
	 */
	void registerSchema(ro.dalvetec.db.nxd.J dialog) throws SQLException, IOException {
	    Q sess = (Q)C();
		Connection conn = sess.getJdbcConnection();

        String origCatalog = null;
        // Determine the current database, so that it can be restored
        // after the USE statement.
        Statement statement = conn.createStatement();
        // The current database is read first so the trailing USE in the batch can switch back
        // after the collection is created.
        ResultSet rs = statement.executeQuery("select db_name()");
        if(rs.next()) {
            origCatalog = rs.getString(1);
        }

        StringBuffer stmt = new StringBuffer("USE ");
        stmt.append(N.A(databaseName, conn.getMetaData()));
        stmt.append("; CREATE XML SCHEMA COLLECTION ");
        stmt.append(N.A(schemaName, conn.getMetaData())).append('.');
        stmt.append(N.A(dialog.D(), conn.getMetaData()));
        stmt.append(" AS ?;");
        // The switch back is added only when the original database is known and differs from the
        // target, so a same-database batch stays a single USE.
        if(origCatalog != null && !Y.A(origCatalog, databaseName)) {
            stmt.append(" USE ").append(N.A(origCatalog, conn.getMetaData()));
            stmt.append(";");
        }
        
        PreparedStatement prepStmt = conn.prepareStatement(stmt.toString());
        List files = dialog.G();
        // A single file is streamed as bytes with its length taken from the file channel; the int
        // cast limits it to files under 2 GB.
        if(files.size() == 1) {
            String fName = (String)files.get(0);
            // We have only one schema
            // just stream it to the parameter.
            FileInputStream fis = new FileInputStream(fName);
            prepStmt.setBinaryStream(1, new BufferedInputStream(fis), (int)fis.getChannel().size()); 
        } else  {
            // There are more schemas in sources
            // we need to assemble them, prior to the registration
            StringBuffer buf = new StringBuffer();
            // With several files their contents are concatenated into one string, so they are
            // registered in one CREATE statement in list order.
            for (Iterator iter = files.iterator(); iter.hasNext();) {
                String f = (String) iter.next();
                buf.append(N.A(f));
            }
            String str = buf.toString();
            prepStmt.setString(1, str);
        }
        // Register the schema
        prepStmt.executeUpdate();
        prepStmt.close();
	}
	
	/**
	 * Provides the register action.
	 * 
	 * @see ro.dalvetec.db.B.B#getAction(java.lang.Class)
	 */
	public ro.dalvetec.db.E.D getAction(Class actionInterface) {
		if (ro.dalvetec.db.E.B.class.equals(actionInterface)) {
			return new RegisterAction();
		}
		return super.getAction(actionInterface);
	}
	
	/**
	 * Action to register a new XML Schema.
	 */
	private class RegisterAction implements ro.dalvetec.db.E.B {
		
		/**
		 * Set to true in case of successful registration.
		 */
		private boolean done = false;
		
		public int A() {
			return 6;
		}

		public String B() {
			return W.A("Register");
		}

		public void C() {
			// Reset on each run so E() reports only the outcome of the latest attempt; a cancelled
			// dialog leaves it false.
			done = false;
			try {
				ro.dalvetec.db.nxd.J dialog = XmlSchemasRepository.this.C().getDialogsProvider().E();
				if (dialog == null) {
					// no schema was selected
					return;
				}
				registerSchema(dialog);
				done = true;
			} catch (IOException e) {
            	presentMessage(new ro.dalvetec.db.A.F(e, "RegisterSchema"));		
			} catch (SQLException e) {
            	presentMessage(new ro.dalvetec.db.A.F(e, "RegisterSchema"));
			}
		}

		public boolean E() {
			return done;
		}

	}
	
	public String getName() {
	    return REPOSITORY_NAME;
	}
}
