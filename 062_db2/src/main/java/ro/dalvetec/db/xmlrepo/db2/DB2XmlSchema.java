/*
 * Tree node for one registered XML Schema, built from an XmlSchemaInfo row. Its children are
 * DB2XmlSchemaComponent nodes for the documents that make up the schema, queried by object id on
 * each listing. The static dropXmlSchema issues DROP XSROBJECT and is shared with
 * DB2XmlRepository, which uses it to replace a duplicate or to undo a failed registration. The
 * node's unregister action asks the user for confirmation and then drops this schema.
 */
package ro.dalvetec.db.xmlrepo.db2;

import com.ibm.db2.jcc.DB2Connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.actions.NodeAction;
import ro.dalvetec.db.actions.UnregisterActionType;
import ro.dalvetec.db.core.DBCoreException;
import ro.dalvetec.db.core.DBMessage;
import ro.dalvetec.db.nodes.DBConnection;
import ro.dalvetec.db.nodes.DBException;
import ro.dalvetec.db.nodes.DBNode;
import ro.dalvetec.db.nodes.ParentNode;
import ro.dalvetec.db.nxd.XmlComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;

/**
 * XML Schema folder.
 */
public class DB2XmlSchema extends DBNode {
  
  private XmlSchemaInfo schemaInfo = null;
  
  /**
   * @param parent     Parent.
   * @param schemaInfo Immutable Information about the folder.
   */
  public DB2XmlSchema(ParentNode parent, XmlSchemaInfo schemaInfo) {
    super(parent);
    this.schemaInfo = schemaInfo;
  }

  /**
   * Lists the components of this XML Schema.
   */
  public List getInternalList(boolean viewsOnly)
      throws DBException, DBCoreException {
    DB2Session sess = (DB2Session)getSession();
    List rez = new ArrayList();
    try {
      // Component rows are looked up by the schema's object id; an SQL failure becomes a
      // DBException for this node.
      List scList = sess.getXmlSchemaComponents(schemaInfo.getObjectId());
      Iterator it = scList.iterator();
      while (it.hasNext()) {
        XmlComponentInfo info = (XmlComponentInfo)it.next();
        DB2XmlSchemaComponent schemaComp = 
          new DB2XmlSchemaComponent(getSession(), schemaInfo, info);
        schemaComp.setParent(this);
        rez.add(schemaComp);
      }
    } catch (SQLException e) {
      throw new DBException(e, this);
    }
    return rez;
  }
  
  public String getIconID() {
    return "xmlSchema";
  }
  
  /**
   * Drops the XML Schema.
   * 
   * @param conn     Connection. 
   * @param owner    Schema owner.
   * @param name     Registered name.
   */
  public static void dropXmlSchema(Connection conn, String owner, String name) throws SQLException {
    // Nothing happens when the connection is not a DB2 JDBC connection, and no error is raised in
    // that case.
    if (conn instanceof DB2Connection) {
      Statement stmt = conn.createStatement();
      StringBuffer dropSql = new StringBuffer(); 
      dropSql.append("DROP XSROBJECT ");
      // Owner and name are each passed through DBUtil.quoteIdentifier and joined with a dot.
      dropSql.append(DBUtil.quoteIdentifier(owner, conn.getMetaData()));
      // The name is quoted as stored, so quoting keeps the exact case of the stored
      // name.
      dropSql.append(".").append(DBUtil.quoteIdentifier(name, 
          conn.getMetaData()));
      stmt.executeUpdate(dropSql.toString());
      stmt.close();
    }
  }
  
  public String getName() {
    return schemaInfo.getObjectName();
  }
  
  /**
   * @see ro.dalvetec.db.nodes.DBNode#getAction(java.lang.Class)
   */
  public NodeAction getAction(Class type) {
    if (UnregisterActionType.class.equals(type)) {
      return new UnregisterAction();
    } else {
      return super.getAction(type);
    }
  }
  
  /**
   * Unregister XML Schema Action.
   */
  private class UnregisterAction implements UnregisterActionType {
    
    public int getOrder() {
      return 6;
    }
    
    public String getLabel() {
      return messages.getString("Unregister");
    }
    
    public String getCommandName() {
      return "Unregister";
    }
    
    public String getKeyStroke() {
      return null;
    }
    
    /**
     * Drops the XML Schema after the user confirms.
     */
    public boolean perform() {
      // Only a confirm result of 0 proceeds; every other answer returns false with no change.
      if (getSession().getDialogsProvider().showConfirmDialog(
          messages.getString("Are_you_sure_you_want_to_delete")) == 
            0) {
        DBConnection sess = (DBConnection)getSession();
        Connection conn = sess.getJdbcConnection();
        try {
          // The owner comes from the stored object schema and the name from getName, which is the
          // object name.
          dropXmlSchema(conn, schemaInfo.getObjectSchema(), getName());
        } catch (SQLException e) {
          presentMessage(new DBMessage(e, getLabel()));
          return false;
        }
      } else {
        return false;
      }
      return true;
    }
  }
}
