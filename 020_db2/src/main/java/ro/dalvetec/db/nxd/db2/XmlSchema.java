/*
 * Tree node for one registered DB2 XML schema object, built from an XmlSchemaInfo. Its children
 * are XmlSchemaComponent nodes, one for each row that DB2Session.getXmlSchemaComponents returns
 * for the object's id. Its Unregister action drops the object after the user confirms. The static
 * dropXmlSchema is also used by XmlSchemasRepository when replacing or rolling back a
 * registration.
 */
package ro.dalvetec.db.nxd.db2;

import com.ibm.db2.jcc.DB2Connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.UnregisterDBAction;
import ro.dalvetec.db.messages.DBException;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.nodes.DBNode;
import ro.dalvetec.db.nodes.DBObjectNode;
import ro.dalvetec.db.nodes.DBTreeException;
import ro.dalvetec.db.nodes.JdbcSession;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.exml.Translator;
import ro.dalvetec.exml.TranslatorFactory;

public class XmlSchema extends DBObjectNode {

  protected static Translator messages = TranslatorFactory.getTranslator();
  private XmlSchemaInfo schemaInfo;

  public XmlSchema(DBNode parent, XmlSchemaInfo schemaInfo) {
    super(parent);
    this.schemaInfo = schemaInfo;
  }

  @Override
  public List getInternalList(boolean includeHidden) throws DBTreeException,
          DBException {
    DB2Session session = (DB2Session) getSession();
    List children = new ArrayList();
    try {
      // Components are read fresh from the catalog on each call, and an SQLException is wrapped in
      // a DBTreeException.
      List schemaComponents = session.getXmlSchemaComponents(schemaInfo.getObjectId());
      Iterator it = schemaComponents.iterator();
      while(it.hasNext()) {
        XmlSchemaComponentInfo xmlSchemaComponent = (XmlSchemaComponentInfo) it.next();
        XmlSchemaComponent dbObj = new XmlSchemaComponent(getSession(),
                schemaInfo, xmlSchemaComponent);
        dbObj.setParent(this);
        children.add(dbObj);
      }
    } catch (SQLException e) {
      throw new DBTreeException(e);
    }
    return children;
  }

  public String getIconID() {
    return "xmlSchema";
  }

  public static void dropXmlSchema(Connection conn,
                                   String schema,
                                   String name) throws SQLException {
    // On a connection that is not a DB2Connection the method does nothing and throws nothing.
    if (conn instanceof DB2Connection) {
      Statement st = conn.createStatement();
      // Builds DROP XSROBJECT schema.name, with each part passed through DBUtil.quoteIdentifier.
      StringBuffer drop = new StringBuffer("DROP XSROBJECT ");
      drop.append(DBUtil.quoteIdentifier(schema, conn.getMetaData()));
      // The name is quoted as stored, so quoting keeps its exact case.
      drop.append(".").append(DBUtil.quoteIdentifier(name, conn.getMetaData()));
      st.executeUpdate(drop.toString());
      st.close();
    }
  }

  public String getName() {
    return schemaInfo.getObjectName();
  }

  @Override
  public DBAction getAction(Class class1) {
    if (UnregisterDBAction.class.equals(class1)) {
      // A new action is created on each request, so its unregistered flag starts false.
      return new UnregisterAction();
    }
    return super.getAction(class1);
  }

  private class UnregisterAction implements UnregisterDBAction {

    private boolean unregistered = false;

    public boolean isUnregistered() {
      return unregistered;
    }

    public int getOrder() {
      return 6;
    }

    public String getDisplayName() {
      return XmlSchema.messages.translate("Unregister");
    }

    public String getActionName() {
      return "Unregister";
    }

    public void execute() {
      unregistered = false;
      // Any dialog result other than 0 ends the action without dropping anything.
      if (getSession().getDialogsProvider().
              showConfirmDialog(XmlSchema.messages.translate("Are_you_sure_you_want_to_delete")) !=
              0) {
        return;
      }
      JdbcSession session = (JdbcSession) getSession();
      Connection conn = session.getJdbcConnection();
      try {
        // The node's name is the stored object name, so the drop targets this object within its
        // own relational schema.
        dropXmlSchema(conn, schemaInfo.getObjectSchema(), getName());
        // The flag is set only after the drop succeeds; an SQLException is shown as a message and
        // leaves the flag false.
        unregistered = true;
      } catch (SQLException ex) {
        presentMessage(new DBMessage(ex, getXPathExpression()));
      }
    }

  }

}
