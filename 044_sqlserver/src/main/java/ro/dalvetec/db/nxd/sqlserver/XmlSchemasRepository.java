/*
 * Represents the XML schema collections of one database schema as a tree node with a fixed name.
 * Its children are XmlSchemaCollection nodes built from SQLServerSession.getXmlSchemas. Its
 * register action asks the dialogs provider for a registration spec and runs registerSchema, which
 * creates a new collection with a CREATE XML SCHEMA COLLECTION batch. Like the collection node's
 * statements, that batch switches to the target database with USE, and switches back when the
 * connection's current database differs.
 */
package ro.dalvetec.db.nxd.sqlserver;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.action.DBAction;
import ro.dalvetec.db.action.DBRegisterAction;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.messages.DBMessageException;
import ro.dalvetec.db.model.DBNode;
import ro.dalvetec.db.model.DBNodeException;
import ro.dalvetec.db.model.DBSession;
import ro.dalvetec.db.model.JdbcSession;
import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.nxd.SchemaRegistrationInfo;
import ro.dalvetec.db.nxd.XmlSchemaCollectionInfo;
import ro.dalvetec.basic.util.StringUtil;

/**
*   The implementation of Schema Collection Repository collection from SQL Server Native XML data source 
*/
public class XmlSchemasRepository extends DBNode {
  private static final String XML_SCHEMAS_REPO_NAME = "XML Schemas Repository";

  /**
   * The database name
   */
  private String databaseName = null;

  /**
   * The schema containing the XML schema
   */
  private String schemaName = null;
  
  public XmlSchemasRepository(DBSession session, String databaseName, String schemaName) {
    super(session);
    this.databaseName = databaseName;
    // schemaName is trimmed here, so it must not be null; the trimmed value filters the collection
    // list and qualifies new collections.
    this.schemaName = schemaName.trim();
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getInternalList(boolean)
   */
  public List getInternalList(boolean filtered) throws DBNodeException, DBMessageException {
    SQLServerSession session = (SQLServerSession)getSession();
    List xmlSchemaColInfo = null;
    List result = new ArrayList();
    try {
      // An SQLException from the lookup becomes a DBNodeException.
      xmlSchemaColInfo = session.getXmlSchemas(databaseName, schemaName);
      for (Iterator iterator = xmlSchemaColInfo.iterator(); iterator.hasNext();) {
        XmlSchemaCollectionInfo collectionInfo = (XmlSchemaCollectionInfo) iterator.next();
        // Each collection node gets the same database name and this node as its parent.
        DBNode schemaCollection = new XmlSchemaCollection(getSession(), collectionInfo, databaseName);
        schemaCollection.setParent(this);
        result.add(schemaCollection);
      }
    } catch (SQLException e) {
      throw new DBNodeException(e);
    }
    return result;
  }
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getIconID()
   */
  public String getIconID() {
    return "xmlSchemasRepo";
  }
  
  /**
   * Creates a new XML schema collection in the database from the given specification.
   */
  void registerSchema(SchemaRegistrationInfo schemaSpec) throws SQLException, IOException {
    Connection jdbcConnection = ((JdbcSession)getSession()).getJdbcConnection();
    // The current database is read first so that the batch can restore it.
    ResultSet rsCatalog = jdbcConnection.createStatement().executeQuery("select db_name()");
    
    String catalogName = null;
    if(rsCatalog.next()) {
      catalogName = rsCatalog.getString(1);
    }
    
    StringBuffer buf = new StringBuffer();
    buf.append("USE ");
    buf.append(DBUtil.quoteIdentifier(databaseName, jdbcConnection.getMetaData()));
    buf.append("; CREATE XML SCHEMA COLLECTION ");
    buf.append(DBUtil.quoteIdentifier(schemaName, jdbcConnection.getMetaData())).append('.');
    buf.append(DBUtil.quoteIdentifier(schemaSpec.getCollectionName(), jdbcConnection.getMetaData()));
    // The schema content is the single ? parameter.
    buf.append(" AS ?;");
    
    // The switch back is added only when the current database is known and differs from
    // databaseName.
    if (catalogName != null && ! StringUtil.areEqual(catalogName, databaseName)) {
      buf.append(" USE ").append(DBUtil.quoteIdentifier(catalogName, jdbcConnection.getMetaData()));
      buf.append(";");
    }
    
    PreparedStatement st = jdbcConnection.prepareStatement(buf.toString());
    List parameter = schemaSpec.getSchemaSources();
    // Exactly one source is taken as a file path and sent as a binary stream of the file's length.
    // Any other count concatenates DBUtil.getTextContent of each item in order and binds the text
    // as a string, so zero sources give an empty string.
    if(parameter.size() == 1) {
      // binary data, only one parameter
      FileInputStream fis = new FileInputStream((String)parameter.get(0));
      FileChannel channel = fis.getChannel();
      st.setBinaryStream(1, new BufferedInputStream(fis), (int) channel.size());
      
    } else {
      // string data
      StringBuffer schemaText = new StringBuffer();
      for (Iterator it = parameter.iterator(); it.hasNext();) {
        String item = (String) it.next();
        schemaText.append(DBUtil.getTextContent(item));
      }
      st.setString(1, schemaText.toString());
    }
    st.executeUpdate();
    st.close();
  }
  
  /**
   * Return the corresponding action
   */
  @Override
  public DBAction getAction(Class c) {
    if (DBRegisterAction.class.equals(c)) {
      // Only the register action is answered here; other action classes go to DBNode.
      return new RegisterAction();
    }
    return super.getAction(c);
  }
  
  /**
   * Register action, allows to register XML Schema collection in current database
   */
  private class RegisterAction implements DBRegisterAction {
    private boolean registered = false;
    
    public int getFlags() {
      return 6;
    }
    
    public String getDisplayName() {
      return messages.getString("Register") + "...";
    }
    public String getActionId() {
      return "Register";
    }
    public void perform() {
      // Reset first, so a cancelled or failed run reports false.
      registered = false;
      try {
        SchemaRegistrationInfo schemaSpec = getSession().getDialogsProvider().showRegisterSchemaDialog();
        // A null spec means the dialog was dismissed and nothing is registered. File and SQL
        // errors are shown as messages labelled RegisterSchema, not thrown.
        if (schemaSpec != null) {
          registerSchema(schemaSpec);
          registered = true;
        }
      } catch (IOException e) {
        presentMessage(new DBMessage(e, "RegisterSchema"));
      } catch (SQLException e) {
        presentMessage(new DBMessage(e, "RegisterSchema"));
      }
    }
    public boolean isRegistered() {
      return registered;
    }
  }
  
  /**
   * The Name of this entity.
   */
  public String getName() {
    return XML_SCHEMAS_REPO_NAME;
  }
  
  protected int getOrder() {
    return -1;
  }
}
