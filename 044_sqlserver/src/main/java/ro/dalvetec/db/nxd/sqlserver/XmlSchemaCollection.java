/*
 * Represents one XML schema collection of a database as a tree node whose children are its
 * namespaces; the collection can be dropped or given another schema file. The children come from
 * SQLServerSession.getXmlSchemaComponents called with the collection id, each wrapped in an
 * XmlSchemaComponent whose parent is this node. getAction hands out an unregister action, which
 * runs dropCollection after a confirmation, and an add action, which runs addSchemaFile with a
 * chosen xsd file. Both statements switch to the collection's database with USE and, when the
 * connection's current database differs, switch back at the end of the same batch.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.action.DBAction;
import ro.dalvetec.db.action.DBAddAction;
import ro.dalvetec.db.action.DBUnregisterAction;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.messages.DBMessageException;
import ro.dalvetec.db.model.DBNode;
import ro.dalvetec.db.model.DBNodeException;
import ro.dalvetec.db.model.DBSession;
import ro.dalvetec.db.model.JdbcSession;
import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.nxd.XmlSchemaCollectionInfo;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.basic.util.StringUtil;

/**
 * Xml Schema Collecton entity.
 */
public class XmlSchemaCollection extends DBNode {
  /**
   * Holds the id, schema and name read by getXmlSchemas; the schema name qualifies the DROP and
   * ALTER statements.
   */
  private XmlSchemaCollectionInfo collection = null;
  /**
   * This database holds the collection. It supplies the USE prefix and the catalog lookups, and it
   * is compared with the current database to decide whether to switch back.
   */
  private String databaseName = null;

  public XmlSchemaCollection(DBSession session, XmlSchemaCollectionInfo collection, String databaseName) {
    super(session);
    this.collection = collection;    
    this.databaseName = databaseName;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getInternalList(boolean)
   */
  public List getInternalList(boolean filtered) throws DBNodeException, DBMessageException {
    SQLServerSession session = (SQLServerSession)getSession();
    List result = new ArrayList();
    List componentsInfo = null;
    try {
      // An SQLException from the lookup is rethrown as a DBNodeException, and no partial list is
      // returned.
      componentsInfo = session.getXmlSchemaComponents(databaseName, collection.getId());
      for (Iterator iterator = componentsInfo.iterator(); iterator.hasNext();) {
        XmlSchemaComponentInfo componentInfo = (XmlSchemaComponentInfo) iterator.next();
        DBNode componentSchema = new XmlSchemaComponent(getSession(), databaseName, collection, componentInfo);
        componentSchema.setParent(this);
        result.add(componentSchema);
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
    return "xmlSchema";
  }

  /**
   * Drop Collection statement
   * 
   * @throws SQLException
   */
  void dropCollection() throws SQLException {
    Connection jdbcConnection = ((JdbcSession)getSession()).getJdbcConnection();
    // Reads the connection's current database before the batch changes it; if no row comes back,
    // catalogName stays null and no switch back is added.
    ResultSet rsCatalog = jdbcConnection.createStatement().executeQuery("select db_name()");
    
    String catalogName = null;
    if(rsCatalog.next()) {
      catalogName = rsCatalog.getString(1);
    }
    
    Statement st = jdbcConnection.createStatement();
    StringBuffer buf = new StringBuffer();
    buf.append("USE ");
    buf.append(DBUtil.quoteIdentifier(databaseName, jdbcConnection.getMetaData()));
    // The target is schema.collection, with each part quoted as an identifier.
    buf.append("; DROP XML SCHEMA COLLECTION ");
    buf.append(DBUtil.quoteIdentifier(collection.getSchemaName(), jdbcConnection.getMetaData())).append('.');
    buf.append(DBUtil.quoteIdentifier(getName(), jdbcConnection.getMetaData())).append(';');
    
    // The trailing USE is added only when the current database is known and differs, so the
    // connection ends on the database it started in. With current database master and databaseName
    // sales, the batch is USE sales; DROP ...; USE master; with both names quoted.
    if (catalogName != null && ! StringUtil.areEqual(catalogName, databaseName)) {
      buf.append(" USE ").append(DBUtil.quoteIdentifier(catalogName, jdbcConnection.getMetaData()));
      buf.append(";");
    }
    
    // The whole batch runs in a single update call.
    st.executeUpdate(buf.toString());
    st.close();
  }
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getName()
   */
  public String getName() {
    return collection.getName();
  }
  
  /**
   * Add Schema file statement.
   * 
   * @param path
   * @throws SQLException
   * @throws IOException
   */
  void addSchemaFile(String path) throws SQLException, IOException {
    Connection jdbcConnection = ((JdbcSession)getSession()).getJdbcConnection();
    // Same current-database lookup as in dropCollection, for the same switch back.
    ResultSet rsCatalog = jdbcConnection.createStatement().executeQuery("select db_name()");
    
    String catalogName = null;
    if(rsCatalog.next()) {
      catalogName = rsCatalog.getString(1);
    }
    
    StringBuffer buf = new StringBuffer();
    buf.append("USE ");
    buf.append(DBUtil.quoteIdentifier(databaseName, jdbcConnection.getMetaData()));
    buf.append("; ")
       .append("ALTER XML SCHEMA COLLECTION ");
    buf.append(DBUtil.quoteIdentifier(collection.getSchemaName(), jdbcConnection.getMetaData())).append('.');
    // The schema document is the single ? parameter of ALTER ... ADD.
    buf.append(DBUtil.quoteIdentifier(collection.getName(), jdbcConnection.getMetaData())).append(" ADD ?;");
    
    if (catalogName != null && ! StringUtil.areEqual(catalogName, databaseName)) {
      buf.append(" USE ").append(DBUtil.quoteIdentifier(catalogName, jdbcConnection.getMetaData()));
      buf.append(";");
    }
    // The statement and the file stream are closed by try-with-resources whether or not the update
    // succeeds.
    try (PreparedStatement st = jdbcConnection.prepareStatement(buf.toString());
        FileInputStream fis = new FileInputStream(path)) {
      FileChannel channel = fis.getChannel();
      // The file's bytes are sent as a binary stream, with the length taken from the file channel
      // size cast to int.
      st.setBinaryStream(1, new BufferedInputStream(fis), (int) channel.size());
      st.executeUpdate();
    }
  }
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getAction(java.lang.Class)
   */
  @Override
  public DBAction getAction(Class c) {
    // Unregister and add are answered here; any other action class goes to DBNode.
    if (DBUnregisterAction.class.equals(c)) {
      return new UnregisterAction();
    } 
    if (DBAddAction.class.equals(c)) {
      return new AddSchemaAction();
    }
    return super.getAction(c);
  }
  /**
   * Action Unregister XML Schema collection.
   */
  private class UnregisterAction implements DBUnregisterAction {
    /**
     * Set only after a successful drop, so it reports the outcome of the latest perform.
     */
    private boolean unregistered = false;

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getFlags()
     */
    public int getFlags() {
      return 6;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getDisplayName()
     */
    public String getDisplayName() {
      return messages.getString("Unregister");
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getActionId()
     */
    public String getActionId() {
      return "Unregister";
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBUnregisterAction#perform()
     */
    public void perform() {
      // Reset first, so a cancelled or failed run reports false.
      unregistered = false;
      
      // The drop runs only when the confirm dialog returns 0. A failure is shown as a message tied
      // to this node's XPath expression, not thrown.
      if (getSession().getDialogsProvider().showConfirmDialog(
        messages.getString("Are_you_sure_you_want_to_delete")) == 0) {
        try {
          dropCollection();
          unregistered = true;
        } catch (SQLException e) {
          presentMessage(new DBMessage(e, getXPathExpression()));
        }
      }
    }
    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBUnregisterAction#isUnregistered()
     */
    public boolean isUnregistered() {
      return unregistered;
    }
  }

  
  
  
  /**
   * Add Schema Action. Allows to add new components to an already
   * registered XML schema collection.
   */
  private class AddSchemaAction implements DBAddAction {
    private boolean added = false;

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getFlags()
     */
    public int getFlags() {
      return 6;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getDisplayName()
     */
    public String getDisplayName() {
      return messages.getString("Add") + "...";
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getActionId()
     */
    public String getActionId() {
      return "Add";
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAddAction#perform()
     */
    public void perform() {
      // Reset first, so a cancelled or failed run reports false.
      this.added = false;
      try {
        String file = getSession().getDialogsProvider()
            .chooseFile("xsd", messages.getString("XML_schema"));
        // A null file means none was chosen, and nothing is sent.
        if (file != null) {
          addSchemaFile(file);
          this.added = true;
        }
      } catch (IOException e) {
        // File and SQL errors are both shown as messages labelled AddSchema, not thrown.
        presentMessage(new DBMessage(e, "AddSchema"));
      } catch (SQLException e) {
        presentMessage(new DBMessage(e, "AddSchema"));
      }
    }
    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAddAction#isAdded()
     */
    public boolean isAdded() {
      return added;
    }
  }
}
