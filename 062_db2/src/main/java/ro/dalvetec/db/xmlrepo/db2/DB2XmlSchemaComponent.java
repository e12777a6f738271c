/*
 * Leaf tree node for one document of a registered XML Schema. Its label shows the schema location
 * with a Primary or Dep marker. A double click opens the document as XSD through a session URL
 * whose path carries owner, schema name and location, and DB2Session.getInputStream serves that
 * URL from the catalog.
 */
package ro.dalvetec.db.xmlrepo.db2;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.actions.DoubleClickActionType;
import ro.dalvetec.db.actions.NodeAction;
import ro.dalvetec.db.actions.OpenAction;
import ro.dalvetec.db.core.DBCoreException;
import ro.dalvetec.db.core.DBMessage;
import ro.dalvetec.db.nodes.DBException;
import ro.dalvetec.db.nodes.DBNode;
import ro.dalvetec.db.nodes.ParentNode;
import ro.dalvetec.db.nxd.XmlComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;

/**
 * Informations about an XML Schema.s
 */
public class DB2XmlSchemaComponent extends DBNode {

  /**
   * Schema component.
   */
  private XmlComponentInfo schemaComponent = null;
  /**
   * Parent info.
   */
  private XmlSchemaInfo parentSchema = null;

  /**
   * @param parent     the parent.
   * @param folderInfo Information about the component.
   * @param comp       Component.
   */
  public DB2XmlSchemaComponent(ParentNode parent, XmlSchemaInfo folderInfo, 
      XmlComponentInfo comp) {
    super(parent);
    this.schemaComponent  = comp;
    this.parentSchema     = folderInfo;
  }

  /**
   * XML components have no children.
   */
  public List getInternalList(boolean viewsOnly)
      throws DBException, DBCoreException {
    return new ArrayList();
  }
  
  /**
   * XML component icon name.
   */
  public String getIconID() {
    return "xmlSchemaComp";
  }
  
  public String getName() {
    // E.g. location po.xsd on the primary document gives "po.xsd [Primary]", and a dependent
    // addr.xsd gives "addr.xsd [Dep]".
    return this.schemaComponent.getSchemaLocation() + 
      " [" + (schemaComponent.isPrimary() ? "Primary" : "Dep") + "]";
  }
  
  public NodeAction getDoubleClickAction() {
    // Each call builds a new open action through getAction.
    return getAction(DoubleClickActionType.class);
  }
  
  /**
   * Opens the component as an XSD document on double click.
   */
  public NodeAction getAction(Class type) {
    if (DoubleClickActionType.class.equals(type)) {
      return new OpenAction(this, true) {
        public boolean perform() {
          try {
            // Each part is encoded separately with DBUtil.encodeUrlPart and joined with slashes
            // into owner/name/location.
            String schema = 
              DBUtil.encodeUrlPart(parentSchema.getObjectSchema());
            String xname = 
              schema + "/" +   
              DBUtil.encodeUrlPart(parentSchema.getObjectName());
            String compName = 
              xname + "/" +   
              DBUtil.encodeUrlPart(schemaComponent.getSchemaLocation());
            URL url = DBUtil.createUrl(
                DB2XmlSchemaComponent.this.getSession().getSessionInfo(), compName, false);
            urlOpener.openUrl(url, "text/xsd");
            return true;
          } catch (IOException e) {
            DB2XmlSchemaComponent.this.presentMessage(new DBMessage(e, getLabel()));
          }
          return false;
        }
      };
    } else {
      return super.getAction(type);
    }
  }
  
  /**
   * XML components cannot have children.
   */
  public boolean allowsChildren() {
    return false;
  }
}
