/*
 * Tree node grouping the XML schemas registered under one relational schema, whose name it holds
 * uppercased. Listing asks DB2Session.getXmlSchemas for that schema and wraps each result in an
 * XmlSchema node. Its Register action collects details from a dialog and offers to drop an
 * existing schema with the same name. It then runs registerSchema, which calls the DB2 XSR
 * procedures in sequence, and drops the partly registered object if any step fails.
 */
package ro.dalvetec.db.nxd.db2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.RegisterDBAction;
import ro.dalvetec.db.messages.DBException;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.nodes.DBNode;
import ro.dalvetec.db.nodes.DBObjectNode;
import ro.dalvetec.db.nodes.DBTreeException;
import ro.dalvetec.db.nodes.JdbcSession;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.db.nxd.XmlSchemaRegistrationInfo;

public class XmlSchemasRepository extends DBObjectNode {

  /** The title of the repository */
  private static final String REPOSITORY_TITLE  = "XML Schemas Repository";

  private String schemaName = null;

  /**
   * Constructor.
   * @param parent The parent.
   * @param schemaName The schema name.
   */
  public XmlSchemasRepository(DBNode parent,
          String schemaName) {
    super(parent);
    // Trimmed and uppercased, e.g. " sales " becomes SALES. This value is used as the objectschema
    // filter and as the relational schema in every XSR call and statement here.
    this.schemaName = schemaName.trim().toUpperCase();
  }

  public List getInternalList(boolean includeHidden) throws DBTreeException, DBException {
    DB2Session session = (DB2Session) getSession();
    List children = new ArrayList();
    try {
      // Each XmlSchema child gets the session as its constructor parent and is then linked to this
      // node by setParent.
      List schemas = session.getXmlSchemas(schemaName);
      Iterator it = schemas.iterator();
      while (it.hasNext()) {
        XmlSchemaInfo schemaInfo = (XmlSchemaInfo) it.next();
        XmlSchema dbObj = new XmlSchema(getSession(), schemaInfo);
        dbObj.setParent(this);
        children.add(dbObj);
      }
      return children;
    } catch (SQLException e) {
      throw new DBTreeException(e);
    }
  }

  public String getIconID() {
    return "xmlSchemasRepo";
  }

  /**
   * Checks whether this repository contains an XML schema with the given name.
   * @param schemaName the schema name to search
   * @return true if this repository contains the specified schema
   * @throws DBTreeException
   * @throws DBException
   */
  boolean containsSchema(String schemaName) throws DBTreeException, DBException {
    // The list is read from the database again, and names are compared exactly, so MySchema and
    // MYSCHEMA count as different.
    List schemas = getInternalList(false);
    Iterator it = schemas.iterator();
    while(it.hasNext()) {
      XmlSchema schema = (XmlSchema) it.next();
      if (schemaName.equals(schema.getName()))
        return true;
    }
    return false;
  }

  /**
   * XSR_REGISTER runs first because the later calls name the object it creates by schemaName and
   * name; XSR_COMPLETE runs last. Any exception stops the sequence and propagates to
   * RegisterAction.
   */
  private void registerSchema(XmlSchemaRegistrationInfo info) throws SQLException,
          IOException {
    callRegisterProcedure(info.getName(), info.getTargetNamespace(),
            info.getPrimaryDocument().getFilePath());
    if (!info.getDependencies().isEmpty()) {
      Iterator schemaDocs = info.getDependencies().iterator();
      while (schemaDocs.hasNext()) {
        XmlSchemaComponentInfo doc = (XmlSchemaComponentInfo) schemaDocs.next();
        addSchemaDocument(info.getName(), doc.getSchemaLocation(),
                doc.getFilePath());
      }
    }
    String comment = info.getComment();
    if (comment != null && !"".equals(comment)) {
      commentOnSchema(info.getName(), info.getComment());
    }
    completeRegistration(info.getName(), info.isUsedForDecomposition());
  }

  private void callRegisterProcedure
          (String name, String ns, String uri) throws SQLException, IOException {
    JdbcSession sess = (JdbcSession) getSession();
    Connection conn = sess.getJdbcConnection();
    CallableStatement cs = conn.prepareCall
    ("CALL SYSPROC.XSR_REGISTER(?,?,?,?,NULL)");
    cs.setString(1, schemaName);
    cs.setString(2, name);
    cs.setString(3, ns);
    FileInputStream fin = new FileInputStream(uri);
    BufferedInputStream bin = new BufferedInputStream(fin);
    cs.setBinaryStream(4, bin,
            (int)fin.getChannel().size());
    cs.execute();
    fin.close();
    cs.close();
  }

  private void addSchemaDocument
          (String name, String uri, String filePath) throws IOException, SQLException {
    JdbcSession sess = (JdbcSession) getSession();
    Connection conn = sess.getJdbcConnection();

    File sf = new File(filePath);
    FileInputStream sfi = new FileInputStream(sf);

    // Each dependency is added to the same object under its own schema location, with the contents
    // of its file.
    CallableStatement cs = conn.prepareCall
    ("CALL SYSPROC.XSR_ADDSCHEMADOC(?,?,?,?,NULL)");
    cs.setString(1, schemaName);
    cs.setString(2, name);
    cs.setString(3, uri);
    cs.setBinaryStream(4, sfi, (int)sf.length());
    cs.execute();
    sfi.close();
    cs.close();
  }

  private void completeRegistration
          (String name, boolean valid) throws SQLException {
    JdbcSession sess = (JdbcSession) getSession();
    Connection conn = sess.getJdbcConnection();
    CallableStatement cs = conn.prepareCall
    ("CALL SYSPROC.XSR_COMPLETE(?,?,NULL,?)");
    cs.setString(1, schemaName);
    cs.setString(2, name);
    cs.setInt(3, valid ? 1 : 0);
    cs.execute();
    cs.close();
  }

  private void commentOnSchema
          (String name, String comment) throws SQLException {
    JdbcSession sess = (JdbcSession) getSession();
    Connection conn = sess.getJdbcConnection();
    Statement cst = conn.createStatement();
    StringBuffer stm = new StringBuffer("COMMENT ON XSROBJECT ");
    stm.append(DBUtil.quoteIdentifier(schemaName, conn.getMetaData()));
    stm.append(".").append(DBUtil.quoteIdentifier(name, conn.getMetaData()));
    stm.append(" IS '");
    // Single quotes are doubled for the SQL literal, e.g. it's becomes 'it''s'.
    stm.append(comment.replaceAll("'","''")).append("'");
    cst.executeUpdate(stm.toString());
    cst.close();
  }

  @Override
  public DBAction getAction(Class class1) {
    if (RegisterDBAction.class.equals(class1)) {
      return new RegisterAction();
    }
    return super.getAction(class1);
  }

  public String getName() {
    return REPOSITORY_TITLE;
  }

  protected int getPriority() {
    return -1;
  }

  private class RegisterAction implements RegisterDBAction {

    private boolean registered = false;

    public boolean isRegistered() {
      return registered;
    }

    public int getOrder() {
      return 6;
    }

    public String getDisplayName() {
      return translator.translate("Register") + "...";
    }

    public String getActionName() {
      return "Register";
    }

    public void execute() {
      // The flag is reset on each run and becomes true only when registerSchema finishes.
      registered = false;
      JdbcSession session = (JdbcSession) getSession();
      Connection conn = session.getJdbcConnection();

      XmlSchemaRegistrationInfo info =
        getSession().getDialogsProvider().showRegisterXmlSchemaDialog();

      // A null result from the dialog means the user cancelled.
      if (info == null) {
        return;
      }

      try {
        if (containsSchema(info.getName())) {
          int option =
            getSession().getDialogsProvider().
            showConfirmDialog(translator.translate("Duplicate_xml_schema_drop_and_register"));

          // Choosing 1 keeps the existing schema and stops; any other choice drops it before the
          // new one is registered.
          if (option == 1) {
            return;
          } else {
            XmlSchema.dropXmlSchema(conn, schemaName, info.getName());
          }
        }
      } catch (Exception e) {
        // A failure while checking for or dropping the duplicate is shown, and nothing is
        // registered.
        presentMessage(new DBMessage(e, getXPathExpression()));
        return;
      }
      
      try {
        registerSchema(info);
        registered = true;
      } catch (Exception ex) {
        presentMessage(new DBMessage(2,
                " Register failed: " + ex.getMessage() + " Schema will be unregistered.",
                getXPathExpression()));
        try {
          // Drops whatever the failed sequence registered, so a half-registered object does not
          // remain; if this drop fails, a second message is shown.
          XmlSchema.dropXmlSchema(conn, schemaName, info.getName());
        } catch (Exception e1) {
          presentMessage(new DBMessage(e1, getXPathExpression()));
        } 
      }
    }
  }

}
