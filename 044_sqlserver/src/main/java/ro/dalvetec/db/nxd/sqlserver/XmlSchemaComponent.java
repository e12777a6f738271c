/*
 * Represents one namespace of an XML schema collection as a leaf node that can be opened for
 * viewing. It keeps the collection and the database it belongs to. Its view action uses them to
 * build a resource URL from database, schema, collection and namespace and hands that URL to the
 * view callback.
 */
package ro.dalvetec.db.nxd.sqlserver;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.action.DBAction;
import ro.dalvetec.db.action.DBViewAction;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.messages.DBMessageException;
import ro.dalvetec.db.model.DBNode;
import ro.dalvetec.db.model.DBNodeException;
import ro.dalvetec.db.model.DBSession;
import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.nxd.XmlSchemaCollectionInfo;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;

/**
 * A SQL Server XML schema component.
 */
public class XmlSchemaComponent extends DBNode {

  /**
   * Supplies the namespace that is shown as the name and used in the view path.
   */
  private XmlSchemaComponentInfo component = null;
  private XmlSchemaCollectionInfo collection = null;
  private String databaseName = null;
  public XmlSchemaComponent(DBSession session, String databaseName, XmlSchemaCollectionInfo collection,  XmlSchemaComponentInfo component) {
    super(session);
    this.component = component;
    this.collection = collection;
    this.databaseName = databaseName;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getInternalList(boolean)
   */
  public List getInternalList(boolean filtered) throws DBNodeException, DBMessageException {
    // The list is always empty, matching allowsChildren returning false.
    return new ArrayList();
  }
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getIconID()
   */
  public String getIconID() {
    return "xmlSchemaComp";
  }
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getName()
   */
  public String getName() {
    String name = component.getNamespace();
    // A null or empty namespace is shown as NO_NAMESPACE, while the view path still uses the raw
    // namespace.
    if (name == null || name.length() == 0) {
      name = "NO_NAMESPACE"; //$NON-NLS-1$
    }
    return name;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getDoubleClickAction()
   */
  public DBAction getDoubleClickAction() {
    // A double click resolves to the same view action that getAction returns.
    return getAction(DBViewAction.class);
  }
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#getAction(java.lang.Class)
   */
  @Override
  public DBAction getAction(Class c) {
    if (DBViewAction.class.equals(c)) {
      return new ViewAction();
    } 
    return super.getAction(c);
  }
  /* (non-Javadoc)
   * @see ro.dalvetec.db.model.DBNode#allowsChildren()
   */
  public boolean allowsChildren() {
    return false;
  }
  
  /**
   * The view action for this components
   */
  private class ViewAction implements DBViewAction {
    /**
     * The view callback 
     */
    private DBViewAction.ViewCallback viewCallback;

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getFlags()
     */
    public int getFlags() {
      return 4;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getDisplayName()
     */
    public String getDisplayName() {
      return messages.getString("View");
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBAction#getActionId()
     */
    public String getActionId() {
      return "View";
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBViewAction#perform()
     */
    public void perform() {
      // The path is database/schema/collection/namespace. Schema, collection and namespace are
      // each encoded as a path component; the database name is inserted as given.
      try {
        // DATABASE/SCHEMA/COLLECTION/NAMESPACE
        String resPath = databaseName + "/" + DBUtil.encodePathComponent(collection.getSchemaName()) + "/" + 
          DBUtil.encodePathComponent(collection.getName()) + "/" + DBUtil.encodePathComponent(component.getNamespace());
        URL url = DBUtil.createResourceURL(getSession().getSessionInfo(), resPath, false);
        // setViewCallback must have been called before perform, since the URL is handed to the
        // stored callback.
        viewCallback.view(url, 2);
      } catch (IOException e) {
        // An IOException is shown as a message tied to this node's XPath expression, not thrown.
        presentMessage(new DBMessage(2, e.getMessage(), getXPathExpression()));
      }
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.db.action.DBViewAction#setViewCallback(ro.dalvetec.db.action.DBViewAction.ViewCallback)
     */
    public void setViewCallback(DBViewAction.ViewCallback viewCallback) {
      this.viewCallback = viewCallback; 
    }
  }
}
