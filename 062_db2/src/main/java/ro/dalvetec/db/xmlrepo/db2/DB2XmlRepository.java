/*
 * Tree node that lists and registers the XML Schemas in DB2's XML Schema Repository for one
 * database schema owner. Its children are DB2XmlSchema nodes built from DB2Session.getXmlSchemas,
 * queried again on each listing. Registration runs through RegisterAction. A dialog supplies the
 * documents, and an existing schema of the same name may be dropped first. The XSR stored
 * procedures are then called in order: register the primary document, add each dependent document,
 * add the comment, complete. A failure during registration triggers a drop of the partly
 * registered object.
 */
package ro.dalvetec.db.xmlrepo.db2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.actions.NodeAction;
import ro.dalvetec.db.actions.RegisterActionType;
import ro.dalvetec.db.core.DBCoreException;
import ro.dalvetec.db.core.DBMessage;
import ro.dalvetec.db.nodes.DBConnection;
import ro.dalvetec.db.nodes.DBException;
import ro.dalvetec.db.nodes.DBNode;
import ro.dalvetec.db.nodes.ParentNode;
import ro.dalvetec.db.nxd.SchemaRegistrationInfo;
import ro.dalvetec.db.nxd.XmlComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;

/**
 * XML Repository.
 */
public class DB2XmlRepository extends DBNode {
  
  /**
   * Repository title.
   */
  private static final String DEFAULT_NAME = "XML Schemas Repository";  
  /**
   * Owner filter.
   */
  private String schemaOwner = null;

  /**
   * @param session Session.
   * @param owner   Schema owner.
   */
  public DB2XmlRepository(ParentNode session, String owner) {
    super(session);
    // The owner must be non-null; it is trimmed and upper-cased, e.g. " db2admin " becomes
    // "DB2ADMIN", and this form serves as the listing filter, the owner argument of the XSR
    // procedures and the drop target.
    schemaOwner = owner.trim().toUpperCase();
  }

  /**
   * Lists the XML Schemas registered for the owner.
   */
  public List getInternalList(boolean viewsOnly)
      throws DBException, DBCoreException {
    DB2Session sess = (DB2Session)getSession();
    List rez = new ArrayList();
    try {
      // Each listing runs a new catalog query, and an SQL failure becomes a DBException tied to
      // this node.
      List sList = sess.getXmlSchemas(schemaOwner);
      Iterator it = sList.iterator();
      while (it.hasNext()) {
        XmlSchemaInfo info = (XmlSchemaInfo)it.next();
        DB2XmlSchema xmlSchema = new DB2XmlSchema(getSession(), info);
        xmlSchema.setParent(this);
        rez.add(xmlSchema);
      }
    } catch (SQLException e) {
      throw new DBException(e, this);
    }
    return rez;
  }
  
  
  public String getIconID() {
    return "xmlSchemasRepo";
  }
  
  /**
   * Checks if an XML Schema is registered in this repository.
   *
   * @param name The name of the xml schema.
   * @return <code>true</code> if schema is present in repository.
   */
  boolean hasSchema(String name) throws DBException, DBCoreException {
    // Re-reads the repository on each call, so the answer reflects the database rather than the
    // tree already shown.
    List xmlSchemas = getInternalList(false);
    Iterator it = xmlSchemas.iterator();
    while (it.hasNext()) {
      DB2XmlSchema schema = (DB2XmlSchema)it.next();
      // Compared with the exact case, because the drop quotes the name as given.
      if (name.equals(schema.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Registers an XML Schema.
   * 
   * @param info Info. required for register.
   */
  private void registerSchema(SchemaRegistrationInfo info) 
      throws SQLException, IOException {
    // register the primary schema component
    callXsrRegister(info.getName(), info.getSchemaLocation(),
        info.getPrimaryDocument().getFilePath());
    // then all the others
    if (!info.getDependentComponents().isEmpty()) {
      // Dependent documents are added in list order, each under the same registered name with its
      // own schema location.
      Iterator iter = info.getDependentComponents().iterator();
      while(iter.hasNext()) {
        XmlComponentInfo comp = (XmlComponentInfo)iter.next();
        addSchemaDocument(info.getName(), 
            comp.getSchemaLocation(),
            comp.getFilePath());
      }
    }
    // add the comment, if any
    String comment = info.getComment();
    // Null and empty comments are skipped, so no COMMENT statement is issued for them.
    if (comment != null && !"".equals(comment)) {
      addSchemaComment(info.getName(), info.getComment());
    }
    // finish by completing the registration
    completeRegistration(info.getName(), info.isForDecomposition());
  }
  
  private void callXsrRegister(
      String s, String u, String l) 
      throws SQLException, IOException {
    DBConnection sess = (DBConnection)getSession();
    Connection conn = sess.getJdbcConnection();
    // The arguments are owner, registered name, schema location and the primary document's bytes;
    // the fifth argument is passed as NULL.
    String xsrRegProcCall = "CALL SYSPROC.XSR_REGISTER(?,?,?,?,NULL)";
    CallableStatement cs = conn.prepareCall(xsrRegProcCall);
    cs.setString(1, schemaOwner);
    cs.setString(2, s);
    cs.setString(3, u);
    FileInputStream schemaStream = new FileInputStream(l);
    // The stream length is the file's size, cast to int.
    cs.setBinaryStream(4, new BufferedInputStream(schemaStream), 
        (int)schemaStream.getChannel().size());
    cs.execute();
    schemaStream.close();
    cs.close();
  }
  
  private void addSchemaDocument(String s, String u, String l) 
      throws SQLException, IOException {
    DBConnection sess = (DBConnection)getSession();
    Connection conn = sess.getJdbcConnection();
    File f = new File(l);
    FileInputStream schemaStream = new FileInputStream(f);
    // Same argument layout as XSR_REGISTER, but it adds a further document to the object already
    // registered under that name.
    String addDocument = "CALL SYSPROC.XSR_ADDSCHEMADOC(?,?,?,?,NULL)";
    CallableStatement cs = conn.prepareCall(addDocument);
    cs.setString(1, schemaOwner);
    cs.setString(2, s);
    cs.setString(3, u);
    cs.setBinaryStream(4, schemaStream, (int)f.length());
    cs.execute();
    schemaStream.close();
    cs.close();
  }
  
  private void completeRegistration(String s, boolean complete) 
      throws SQLException {
    DBConnection sess = (DBConnection)getSession();
    Connection conn = sess.getJdbcConnection();
    String completeProc = "CALL SYSPROC.XSR_COMPLETE(?,?,NULL,?)";
    CallableStatement cs = conn.prepareCall(completeProc);
    cs.setString(1, schemaOwner);
    cs.setString(2, s);
    // The decomposition flag is sent as 1 for true and 0 for false; the third argument is NULL.
    cs.setInt(3, complete ? 1 : 0);
    cs.execute();
    cs.close();
  }
  
  private void addSchemaComment(String u, String comment) throws SQLException {
    StringBuffer addDocument = new StringBuffer();
    DBConnection sess = (DBConnection)getSession();
    Connection conn = sess.getJdbcConnection();
    Statement stmt = conn.createStatement();
    DatabaseMetaData dmd = conn.getMetaData();
    addDocument.append("COMMENT ON XSROBJECT ");
    addDocument.append(DBUtil.quoteIdentifier(schemaOwner, dmd));
    addDocument.append(".").append(DBUtil.quoteIdentifier(u, dmd));
    addDocument.append(" IS '");
    // Single quotes are doubled so that the literal stays intact, e.g. it's becomes 'it''s'; owner
    // and name go through DBUtil.quoteIdentifier.
    comment = comment.replaceAll("'", "''");
    addDocument.append(comment).append("'");
    stmt.executeUpdate(addDocument.toString());
    stmt.close();
  }
  
  /**
   * @see ro.dalvetec.db.nodes.DBNode#getAction(java.lang.Class)
   */
  public NodeAction getAction(Class type) {
    if (RegisterActionType.class.equals(type)) {
      // A new action object is created on each request; other action types fall through to the
      // base node.
      return new RegisterAction();
    } else {
      return super.getAction(type);
    }
  }

  /**
   * Register XML Schema Action.
   */
  private class RegisterAction implements RegisterActionType {
    
    public int getOrder() {
      return 6;
    }

    public String getLabel() {
      return messages.getString("Register") + "...";
    }

    public String getCommandName() {
      return "Register";
    }

    public String getKeyStroke() {
      return null;
    }

    /**
     * Registers the schema, dropping an existing one with the same name if confirmed.
     */
    public boolean perform() {
      DBConnection sess = (DBConnection)getSession();
      Connection conn = sess.getJdbcConnection();
      SchemaRegistrationInfo info = getSession().getDialogsProvider().showRegisterSchemaDialog();
      // Cancelling the dialog ends the action with no database change.
      if (info == null) {
        return false; 
      }
      
      try {
        if (hasSchema(info.getName())) {
          // A confirm result of 1 keeps the existing schema and stops; any other answer drops it
          // before registering.
          if (getSession().getDialogsProvider().showConfirmDialog(
              messages.getString("Duplicate_xml_schema_drop_and_register")) == 1) {
            return false;
          }
          // The drop uses this repository's upper-cased owner.
          DB2XmlSchema.dropXmlSchema(conn, schemaOwner, info.getName());
        }
      } catch (Exception sqle) {
        // A failed duplicate check or drop is reported, and registration is not attempted.
        presentMessage(new DBMessage(sqle, getLabel()));
        return false;
      }
      
      try {
        registerSchema(info);
      } catch (Exception e) {
        // On any registration error the message is shown and the named object is dropped so that
        // no partial registration remains; a failing drop is reported too, and the action still
        // returns false.
        presentMessage(new DBMessage(
            2, " Register failed: " + e.getMessage() + " Schema will be unregistered.", 
            messages.getString("Register")));
        try {
          DB2XmlSchema.dropXmlSchema(conn, schemaOwner, info.getName());
        } catch (Exception e1) {
          presentMessage(new DBMessage(e1, messages.getString("Register")));
        }
        return false;
      }
      return true;
    }
  }
  
  public String getName() {
    return DEFAULT_NAME;
  }
  
  protected int getDefaultPosition() {
    return -1;
  }
}
