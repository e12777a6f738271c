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
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.RegisterCommand;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.ExceptionMessage;
import ro.dalvetec.db.nodes.DBObject;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.nodes.Session;
import ro.dalvetec.db.nxd.SchemaRegistrationInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.basic.util.Equaler;

/**
 * XML Schema collections list.
 * 
 */
public class XmlSchemasRepository extends DBObject
{

  /**
   * Display name of this db object.
   */
  private static final String DISPLAY_NAME = "XML Schemas Repository";

  /**
   * The database name.
   */
  private String databaseName = null;

  /**
   * The schema/owner name.
   */
  private String schemaName = null;


  /**
   * Create a xml schema list node.
   * 
   * @param owner The owner object.
   * @param database the database name or null
   * @param schema the schema
   */
  public XmlSchemasRepository(Session owner, String database, String schema) 
  {
    super(owner);
    this.databaseName = database;
    // The schema name is trimmed because it is compared as a parameter to sys.schemas; a null
    // schema throws here.
    this.schemaName = schema.trim();    
  }

  /**
   * Get the child db object list
   */
  public List getInternalList(boolean includeSystemObjects) throws SchemaException, CoreException
  {
    SQLServerSession session = (SQLServerSession)getSession();

    List children = new ArrayList();
    try {
      List schemas = session.getXmlSchemas(databaseName, schemaName);
      for (Iterator i = schemas.iterator(); i.hasNext();) {
        XmlSchemaInfo xml = (XmlSchemaInfo)i.next();

        /* Create the xml schema collection node */
        XmlSchemaCollectionNode node = new XmlSchemaCollectionNode(getSession(), xml, databaseName);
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
    return "xmlSchemasRepo";
  }
  
  /**
   * Create a new schema collection given the schema resources.
   * CREATE XML SCHEMA COLLECTION [ relational_schema. ]sql_identifier AS [?];
   * 
   * @throws IOException
   * @throws SQLException
   * @param info The collection name and the schema files.
   */
  void createSchemaCollection(SchemaRegistrationInfo info) 
  throws SQLException, IOException {
    
    Connection conn = ((JdbcSession)getSession()).getJdbcConnection();
    Statement st = conn.createStatement();
    // The current database is recorded so the batch can switch back after running the change
    // elsewhere.
    ResultSet rs = st.executeQuery("select db_name()");
    String currentDB = null;
    if (rs.next())
      currentDB = rs.getString(1);
    st.close();
    
    /* Create the collection, then switch back to the current database. */
    StringBuffer sql = new StringBuffer("USE ");
    sql.append(DbUtil.quoteIdentifier(databaseName, conn.getMetaData()));
    sql.append("; ").append("CREATE XML SCHEMA COLLECTION ");
    sql.append(DbUtil.quoteIdentifier(schemaName, conn.getMetaData())).append('.');
    sql.append(DbUtil.quoteIdentifier(info.getName(), conn.getMetaData()));
    sql.append(" AS ?;");
    // A USE statement is appended to switch back only when the current database differs from the
    // target; otherwise the connection stays in the target database.
    if (currentDB != null && !Equaler.verifyEquals(currentDB, databaseName))
    {
      sql.append(" USE ").append(DbUtil.quoteIdentifier(currentDB, conn.getMetaData()));
      sql.append(";");
    }
    
    PreparedStatement ps = conn.prepareStatement(sql.toString());
    List schemas = info.getFiles();
    // A single file is streamed as binary so the server reads its encoding itself. Several files
    // are read as text and concatenated into one value.
    if (schemas.size() == 1)
    {
      FileInputStream fis = new FileInputStream((String)schemas.get(0));
      BufferedInputStream bis = new BufferedInputStream(fis);
      // The file length is cast to int, so a file over 2 GB would give a wrong length.
      int size = (int)fis.getChannel().size();
      ps.setBinaryStream(1, bis, size);
    }
    else
    {
      StringBuffer content = new StringBuffer();
      Iterator iterator = schemas.iterator();
      while (iterator.hasNext())
        content.append(DbUtil.readFile((String)iterator.next()));
      ps.setString(1, content.toString());
    }
    ps.executeUpdate();
    ps.close();
  }
  
  /**
   * Override to handle the create schema collection.
   * 
   * @param aclass The command class.
   * @return The action.
   */
  @Override
  public DBAction getAction(Class aclass) {
    if (RegisterCommand.class.equals(aclass))
      return new RegisterAction();
    return super.getAction(aclass);
  }

  /**
   * @see ro.dalvetec.db.nodes.DBObject#getName()
   */
  public String getName() 
  {
    return DISPLAY_NAME;
  }

  
  /**
   * @see ro.dalvetec.db.nodes.DBObject#getSortOrder()
   */
  protected int getSortOrder()
  {
    /* Always first. */
    return -1;
  }
  
  /**
   * Action allows to create a new XML Schema collection.
   * CREATE XML SCHEMA COLLECTION [ relational_schema. ] sql_identifier AS fileStream
   */
  private class RegisterAction implements RegisterCommand {

    public int getCategory()
    {
      // Category 6 is shared by all the XML schema actions in this package.
      return 6;
    }

    public String getTitle()
    {
      return messages.getMessage("Register") + "...";
    }

    public String getCommandName() {
      return "Register";
    }

    public String getDescription() {
      return null;
    }

    public boolean execute() 
    {
      try {
        SchemaRegistrationInfo info = getSession().getDialogsProvider().showRegisterSchemaDialog();
        // A cancelled dialog returns null, and then nothing is created.
        if (info == null)
          return false;

        createSchemaCollection(info);
        return true;
      }
      catch(Exception ex)
      {
        // Any failure, including file I/O, is shown to the user instead of being thrown.
        presentMessage(new ExceptionMessage(ex, getTitle()));
      }
      return false;
    }
  }
  
}
