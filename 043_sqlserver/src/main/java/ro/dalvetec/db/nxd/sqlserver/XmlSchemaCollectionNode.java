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

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.actions.AddCommand;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.UnregisterCommand;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.ExceptionMessage;
import ro.dalvetec.db.nodes.DBObject;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.nodes.Session;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.basic.util.Equaler;

/**
 * XML Schema collection.
 * 
 */
public class XmlSchemaCollectionNode extends DBObject
{

  /**
   * The reference to the iterated XML schema collection.
   */
  private XmlSchemaInfo schemaEntry = null;

  /**
   * The database name.
   */
  private String databaseName = null;

  /**
   * Create a XML Schema collection.
   * 
   * @param owner The owner object.
   * @param entry the XML schema collection
   * @param db the database name
   */
  public XmlSchemaCollectionNode(
      Session owner, 
      XmlSchemaInfo entry,
      String db) {
    super(owner);
    this.schemaEntry = entry;
    this.databaseName = db;
  }

  /**
   * Get the child definition
   */
  public List getInternalList(boolean includeSystemObjects) throws SchemaException, CoreException
  {
    SQLServerSession session = (SQLServerSession)getSession();

    List children = new ArrayList();
    try {
      // Children are looked up by collection ID, not by name.
      List components = session.getXmlSchemaComponents(databaseName, schemaEntry.getId());
      for (Iterator i = components.iterator(); i.hasNext();) {
        XmlSchemaComponentInfo comp = (XmlSchemaComponentInfo)i.next();
        
        /* Create the xml schema component node */
        XmlSchemaComponentNode node = new XmlSchemaComponentNode(getSession(), databaseName, schemaEntry, comp);
        node.setParent(this);
        children.add(node);
      }
    }
    catch(SQLException ex) {
      throw new SchemaException(ex, this);
    }
    return children;
  }

  /**
   * Get the icon ID to use for this object.
   */
  public String getIconID()
  {
    return "xmlSchema";
  }

  /**
   * Drop this schema collection
   */
  void dropSchemaCollection() throws SQLException
  {
    /* Get the JDBC internal connection */
    Connection conn = ((JdbcSession)getSession()).getJdbcConnection();
    
    /* get the current database */
    Statement st = conn.createStatement();
    // The database selected before the drop, used to restore it afterwards.
    ResultSet rs = st.executeQuery("select db_name()");
    String currentDB = null;
    if (rs.next())
      currentDB = rs.getString(1);
    st.close();
    
    /* Drop the collection, then switch back to the current database. */
    st = conn.createStatement();
    StringBuffer sql = new StringBuffer("USE ");
    sql.append(DbUtil.quoteIdentifier(databaseName, conn.getMetaData()));
    sql.append("; ").append("DROP XML SCHEMA COLLECTION ");
    sql.append(DbUtil.quoteIdentifier(schemaEntry.getOwner(), conn.getMetaData())).append('.');
    // getName() returns the collection name held by the schema entry.
    sql.append(DbUtil.quoteIdentifier(getName(), conn.getMetaData())).append(';');
    if (currentDB != null && !Equaler.verifyEquals(currentDB, databaseName))
    {
      sql.append(" USE ").append(DbUtil.quoteIdentifier(currentDB, conn.getMetaData()));
      sql.append(";");
    }
    // USE, DROP and the optional return USE run as one batch, so the connection ends in its
    // original database.
    st.executeUpdate(sql.toString());
    st.close();
  }

  /**
   * @see ro.dalvetec.db.nodes.DBObject#getName()
   */
  public String getName() 
  {
    return schemaEntry.getName();
  }

  /**
   * alter schema collection owner.collectionName ADD "<xsd:schema ...."
   * Adds the schema from the file to the schema collection.
   * 
   * @param file the schema file.
   */
  void addSchemaFile(String file) throws SQLException, IOException {
    /* Get the JDBC internal connection */
    Connection conn = ((JdbcSession)getSession()).getJdbcConnection();
    Statement st = conn.createStatement();
    ResultSet rs = st.executeQuery("select db_name()");
    String currentDB = null;
    if (rs.next())
      currentDB = rs.getString(1);
    st.close();
    
    StringBuffer sql = new StringBuffer("USE ");
    sql.append(DbUtil.quoteIdentifier(databaseName, conn.getMetaData()));
    sql.append("; ").append("ALTER XML SCHEMA COLLECTION ");
    sql.append(DbUtil.quoteIdentifier(schemaEntry.getOwner(), conn.getMetaData())).append('.');
    // The file content is bound as the ADD parameter; only identifiers are quoted inline.
    sql.append(DbUtil.quoteIdentifier(schemaEntry.getName(), conn.getMetaData())).append(" ADD ?;");
    if (currentDB != null && !Equaler.verifyEquals(currentDB, databaseName))
    {
      sql.append(" USE ").append(DbUtil.quoteIdentifier(currentDB, conn.getMetaData()));
      sql.append(";");
    }
    
    try (PreparedStatement ps = conn.prepareStatement(sql.toString());
        FileInputStream fis = new FileInputStream(file)) {
      BufferedInputStream bis = new BufferedInputStream(fis);
      // Length cast to int, the same as in repository registration.
      int size = (int)fis.getChannel().size();
      ps.setBinaryStream(1, bis, size);
      ps.executeUpdate();
    }
  }

  /**
   * Override to handle the unregister and add schema actions.
   * 
   * @param aclass The command class.
   * @return The action.
   */
  @Override
  public DBAction getAction(Class aclass) {
    if (UnregisterCommand.class.equals(aclass))
      return new UnregisterAction();
    else if (AddCommand.class.equals(aclass))
      return new AddSchemaAction();
    return super.getAction(aclass);
  }

  /**
   * Action that drops this XML Schema collection.
   */
  private class UnregisterAction implements UnregisterCommand {

    public int getCategory()
    {
      return 6;
    }

    public String getTitle()
    {
      return messages.getMessage("Unregister");
    }

    public String getCommandName() {
      return "Unregister";
    }

    public String getDescription() {
      return null;
    }

    public boolean execute() {

      String msg = messages.getMessage("Are_you_sure_you_want_to_delete");
      int r = getSession().getDialogsProvider().showConfirmDialog(msg);
      // Only option 0 of the confirm dialog drops the collection; any other answer cancels.
      if (r == 0)
      {
        try {
          dropSchemaCollection();
          return true;
        }
        catch(SQLException ex)
        {
          presentMessage(new ExceptionMessage(ex, getTitle()));
          return false;
        }
      }
      return false;
    }
  }

  /**
   * Action that adds a schema file to this XML Schema collection.
   */
  private class AddSchemaAction implements AddCommand {

    public int getCategory()
    {
      return 6;
    }

    public String getTitle()
    {
      return messages.getMessage("Add") + "...";
    }

    public String getCommandName() {
      return "Add";
    }

    public String getDescription() {
      return null;
    }

    public boolean execute() 
    {
      try {
        String file = getSession().getDialogsProvider().chooseFile("xsd", messages.getMessage("XML_schema"));
        if (file == null)
          return false;

        addSchemaFile(file);
        return true;
      }
      catch(Exception ex)
      {
        presentMessage(new ExceptionMessage(ex, getTitle()));
      }
      return false;
    }
  }
}
