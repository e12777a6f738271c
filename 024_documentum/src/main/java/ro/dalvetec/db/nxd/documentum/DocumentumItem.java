/*
 * Wraps one repository object, held as a DataObject, as a tree item that decides which actions
 * apply to it and carries them out through the DocumentumCMSSession cast from getSession().
 * getAction chooses an action by the requested interface type, gated by the readOnly flag and by
 * lock state read from the current dataObject. The inner action classes share the outer dataObject
 * field, and checkout, check-in and cancel-checkout replace it with the object the session
 * returns, so later lock checks and menus see the new state. Dropping another DocumentumItem onto
 * this one adds a relationship instead of copying or moving it.
 */
package ro.dalvetec.db.nxd.documentum;

import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.properties.Property;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.db.PathUtil;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.DBAddRelationshipAction;
import ro.dalvetec.db.actions.DBCancelCheckoutAction;
import ro.dalvetec.db.actions.DBCheckInAction;
import ro.dalvetec.db.actions.DBCheckOutAction;
import ro.dalvetec.db.actions.DBContextAction;
import ro.dalvetec.db.actions.DBConvertAction;
import ro.dalvetec.db.actions.DBCopyAction;
import ro.dalvetec.db.actions.DBCopyBaseAction;
import ro.dalvetec.db.actions.DBDeleteAction;
import ro.dalvetec.db.actions.DBDeleteBaseAction;
import ro.dalvetec.db.actions.DBEditAction;
import ro.dalvetec.db.actions.DBEditWithAction;
import ro.dalvetec.db.actions.DBExportAction;
import ro.dalvetec.db.actions.DBMonitoredAction;
import ro.dalvetec.db.actions.DBMoveAction;
import ro.dalvetec.db.actions.DBMoveBaseAction;
import ro.dalvetec.db.actions.DBNewAction;
import ro.dalvetec.db.actions.DBOpenAction;
import ro.dalvetec.db.actions.DBOpenWithAction;
import ro.dalvetec.db.actions.DBPropertiesAction;
import ro.dalvetec.db.actions.ResourceContext;
import ro.dalvetec.db.core.DBDropContext;
import ro.dalvetec.db.core.DBItem;
import ro.dalvetec.db.core.DBMessage;
import ro.dalvetec.db.core.DBMessagePresenter;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.nxd.NXDContainer;
import ro.dalvetec.db.nxd.NXDResource;
import ro.dalvetec.db.nxd.NXDSession;
import ro.dalvetec.db.nxd.PropertiesAction;
import ro.dalvetec.db.tree.DBNode;
import ro.dalvetec.ui.UIContext;
import ro.dalvetec.basic.util.URLUtil;

public class DocumentumItem extends NXDResource implements RepositoryGateway, DBItem {

  /**
   * Mutable on purpose: checkOut, CheckInAction and CancelCheckoutAction swap in the session's
   * updated object, and every lock test and session call reads this field afresh.
   */
  protected DataObject dataObject;
  /**
   * When true, getAction withholds copy, move and delete, and addRelationship2 does nothing if
   * either side is read-only.
   */
  private final boolean readOnly;

  public DocumentumItem(DataObject dataObject, NXDContainer parent, NXDSession session, boolean readOnly) {
    super(parent, session);
    this.dataObject = dataObject;
    this.readOnly = readOnly;
  }

  /**
   * Items built this way are writable, so copy is always offered and move and delete are offered
   * whenever the object is unlocked.
   */
  public DocumentumItem(DataObject dataObject, NXDContainer parent, NXDSession session) {
   this(dataObject, parent, session, false);
  }

  public String getXPathExpression() {
    return DocumentumCMSSession.getObjectPath(this);
  }

  @Override
  public String getName() {
    // A null object name becomes "" so callers of getName never receive null, for example in the
    // Opening and Open status texts.
    String objectName = DocumentumCMSSession.getObjectName(dataObject);
    return (objectName != null) ? objectName : "";
  }

  /**
   * Overlay icon id: null for an unlocked object, "lockOwned" when the current session holds the
   * checkout, "lockOther" for a lock held elsewhere.
   */
  public String getDecoratedIconID() {
    String id = null;
    if (isLocked()) {
      if (isCheckedOutByMe()) {
        id = "lockOwned";
      } else {
        id = "lockOther";
      }
    }
    return id;
  }

  @SuppressWarnings("unchecked")
  private boolean checkOut() {
    // The session returns the updated object or null; only a non-null result replaces dataObject,
    // so after a failure the item keeps its old state and still reads as unlocked.
    DataObject updatedDataObject = ((DocumentumCMSSession)getSession()).checkout(dataObject);
    boolean succesfull = updatedDataObject != null;
    if (succesfull) {
      dataObject = updatedDataObject;
    }
    return succesfull;
  }

  @Override
  public DBAction getDoubleClickAction() {
    // A double-click edits only when the checkout is already held here; otherwise the inherited
    // default action applies.
    if (isCheckedOutByMe()) {
      return getAction(DBEditAction.class);
    }
    return super.getDoubleClickAction();
  }

  @Override
  public DBAction getAction(Class type) {
    if (DBNewAction.class.equals(type)) {
      return null;
    } else if (DBCopyAction.class.equals(type)) {
      return readOnly ? null : new CopyAction();
    } else if (DBMoveAction.class.equals(type)) {
      return (readOnly || isLocked()) ? null : new MoveAction();
    } else if (DBDeleteAction.class.equals(type)) {
      // The anonymous delete action sends perform to delete3 and borrows the session's dialogs
      // provider; delete3 passes only the data object to the session.
      return (readOnly || isLocked()) ? null : new DBDeleteBaseAction(this) {
        public boolean perform() {
          return DocumentumItem.this.delete3(isDeleteFiles());
        }
        public DialogsProvider getDialogsProvider() {
          return DocumentumItem.this.getSession().getDialogsProvider();
        }
      };
    } else if (DBExportAction.class.equals(type)) {
      return new ExportAction();
    } else if (DBOpenAction.class.equals(type)) {
      // Read-only open with priority 6 and no content type, so OpenAction.perform derives the type
      // from a_content_type.
      return new OpenAction(messages.getMessage("Open") + " (Read-only)", "Open", 6, null);
    } else if (DBEditAction.class.equals(type) && (!isLocked() || isCheckedOutByMe())) {
      return new EditAction(messages.getMessage("Edit"), "Edit", 4, null);
    } else if (DBOpenWithAction.class.equals(type)) {
      return new OpenWithAction();
    } else if (DBEditWithAction.class.equals(type) && (!isLocked() || isCheckedOutByMe())) {
      return new DocumentumItem.EditWithAction();
    } else if (DBCheckInAction.class.equals(type) && isCheckedOutByMe()) {
      return new CheckInAction();
    } else if (DBCancelCheckoutAction.class.equals(type) && isCheckedOutByMe()) {
      return new CancelCheckoutAction();
    } else if (DBCheckOutAction.class.equals(type) && !isLocked()) {
      // The virtual-document flag only changes the label, adding "..." for virtual documents.
      return new CheckOutAction(DocumentumCMSSession.isVirtualDocument(dataObject));
    } else if (DBAddRelationshipAction.class.equals(type)) {
      // From the menu the related object is null; addRelationship2 supplies a real one when an
      // item is dropped.
      return new AddRelationshipAction(null);
    } else if (DBConvertAction.class.equals(type)
        && !DocumentumCMSSession.hasVirtualDocumentChildren(dataObject)
        && (!isLocked() || isCheckedOutByMe())) {
      // The flag names the target form: a non-virtual document gets the Convert_to_vd action, a
      // virtual one the Convert_to_sd action. The branch requires no virtual-document children and
      // either no lock or a lock held here.
      return new ConvertAction(!DocumentumCMSSession.isVirtualDocument(dataObject));
    } else if (DBPropertiesAction.class.equals(type)) {
      return new PropertiesAction(this);
    }

    return super.getAction(type);
  }

  /**
   * Returns key value properties for this item.
   */
  @SuppressWarnings("unchecked")
  public Map getProperties() {
    // LinkedHashMap keeps insertion order, so r_object_id comes first and the properties follow in
    // the object's order; a property with a name already present overwrites the value but keeps
    // the earlier position. A null dataObject gives an empty map.
    Map props = new LinkedHashMap();
    if (dataObject != null) {
      props.put("r_object_id", dataObject.getIdentity().getValueAsString());
      for (Iterator iterator = dataObject.getProperties().iterator(); iterator.hasNext();) {
        Property propert = (Property) iterator.next();
        props.put(propert.getName(), propert.getValueAsString());
      }
    }
    return props;
  }

  public String getIconID() {
    return null;
  }

  public int getType() {
    return 7;
  }

  /**
   * Opens the resource, using the content type if one is available.
   */
  public boolean openResource(ResourceContext rc, String contentType) {
    // An explicit content type is passed through. Otherwise a location with no extension opens as
    // "text/xml", and any other location passes null so the context chooses.
    try {
      URL url = getResourceURL();
      if (contentType != null) {
        rc.openURL(url, contentType);
      } else {
        //just select text file
        String fileType = URLUtil.getExtension(resource.location);
        if (fileType.equals("")) {
          rc.openURL(url, "text/xml");
        } else {
          rc.openURL(url, null);
        }
      }
    } catch (IOException e) {
      String path = PathUtil.getDisplayPath(resource.location);
      presentMessage(
          new DBMessage(2,
              messages.getMessage("Could_not_open_the_resource") + " " + path + "\n" + e.getMessage(), null));
      return false;
    }

    return true;
  }

  protected boolean rename3() {
    return ((DocumentumCMSSession)getSession()).rename(dataObject);
  }

  @SuppressWarnings("unchecked")
  public String copy3() {
    // Copy and move both use the current parent and a null third argument; move3 ignores its
    // drop-context arguments, which lets MoveAction call it with nulls.
    return ((DocumentumCMSSession)getSession()).copy(dataObject, getParent(), null);
  }

  public String move3(DBDropContext dec, UIContext kdr) {
    return ((DocumentumCMSSession)getSession()).move(dataObject, getParent(), null);
  }

  public String getDropTarget(DBDropContext dec, UIContext kdr) {
    return null;
  }

  protected boolean delete3(boolean files) {
    return ((DocumentumCMSSession)getSession()).delete(dataObject);
  }

  public void clearSelection() {
  }

public boolean isDropAllowed() {
    return true;
  }

  public boolean canAccept(Object draggedObj, boolean forMove) {
    // For a move onto a locked item only a DocumentumItem passes the first clause, since it
    // becomes a relationship, not a move. Example: a plain node moved onto a locked item is
    // rejected, while the same node copied passes because !forMove is true. The dragged object
    // must also be a DBNode other than this item.
    boolean canAccept = (draggedObj instanceof DocumentumItem || !forMove || !isLocked())
        && draggedObj instanceof DBNode
        && draggedObj != this;
    if (canAccept) {
      // Runs only after the instanceof check above, so the cast is always valid; items from a
      // different session are refused.
      canAccept = getSession() == ((DBNode)draggedObj).getSession();
    }
    return canAccept;
  }

public boolean dropCopy(Object draggedObj, UIContext kdr) {
    // A dropped DocumentumItem becomes a relationship and the method returns false; any other
    // object goes to DocumentumDropHandler and the method returns true.
    if (draggedObj instanceof DocumentumItem) {
      addRelationship2((DocumentumItem)draggedObj);
      return false;
    }
    DocumentumDropHandler.dropCopy(this, dataObject, draggedObj);
    return true;
  }

public boolean dropMove(Object draggedObj, UIContext kdr) {
    if (draggedObj instanceof DocumentumItem) {
         addRelationship2((DocumentumItem)draggedObj);
         return false;
    }
    DocumentumDropHandler.dropMove(this, dataObject, draggedObj);
    return true;
  }


  /**
   * Does nothing unless both items are writable. For a dragged virtual document the add runs
   * through the dialogs provider with an AddRelationshipAction, passing this item and the dragged
   * object; otherwise the session receives this item and the dragged object.
   */
  private void addRelationship2(DocumentumItem addRelDest) {
    if (!readOnly && !addRelDest.readOnly) {
      if (DocumentumCMSSession.isVirtualDocument(addRelDest.dataObject)) {
        ArrayList actionList = new ArrayList();
        // The action belongs to this item and holds the dragged object, so its perform calls
        // session.addRelationship(this, dragged) when the dialogs provider runs it.
        actionList.add(new AddRelationshipAction(addRelDest.dataObject));
        ((DocumentumCMSSession)getSession()).getDialogsProvider().performActions(actionList, true);
      } else {
        ((DocumentumCMSSession)getSession()).addRelationship(this, addRelDest.dataObject);
      }
    }
  }

  private boolean isLocked() {
    String lockOwner = DocumentumCMSSession.getLockOwner(dataObject);
    // Only a non-empty lock owner means locked; both null and "" read as unlocked.
    return lockOwner != null && lockOwner.length() > 0;
  }

  private boolean isCheckedOutByMe() {
    // Ownership is answered by the session, not by comparing the lock owner here.
    return ((DocumentumCMSSession)getSession()).isCheckedOutAndOwned(dataObject);
  }

  public boolean isDocumentum() {
	return true;
}

private class CheckInAction implements DBCheckInAction {

    /**
     * Set by setResourceContext before perform; if it was never set, null is passed to checkin.
     */
    private ResourceContext resourceContext;

    public boolean perform() {
      DocumentumCMSSession session = (DocumentumCMSSession)getSession();
      DocumentumResource de = (DocumentumResource)resource;
      DataObject updatedDataObject = session.checkin(dataObject, de, resourceContext);
      if (updatedDataObject != null) {
        dataObject = updatedDataObject;
        // The resource's objectId follows the returned object's identity, so the resource points
        // at the checked-in object instead of the old id.
        de.objectId = updatedDataObject.getIdentity().getValueAsString();
      }

      return updatedDataObject != null;
     }

    public String getActionKey() {
      return "Check_in";
    }

    public String getLabel() {
      return messages.getMessage("Check_in") + "...";
    }

    public int getPriority() {
      return 6;
    }

    public String getIconId() {
      return null;
    }

    /**
     * The resource context
     * @param ctx - the context
     */
    public void setResourceContext(ResourceContext ctx) {
      resourceContext = ctx;
    }
  }

  private class CancelCheckoutAction implements DBCancelCheckoutAction, DBContextAction {

    /** Resource context */
    private ResourceContext resourceContext;

    public boolean perform() {
      DocumentumCMSSession session = (DocumentumCMSSession)getSession();
      boolean canceled = session.cancelCheckout(dataObject, (DocumentumResource) getResource(), resourceContext);
      if (canceled) {
        // On success the item reloads its object from the session so later lock checks read the
        // state after the cancel; a failed cancel keeps the old object.
        dataObject = session.refresh(dataObject);
      }
      return canceled;
     }

    public String getActionKey() {
      return "Cancel_checkout";
    }

    public String getLabel() {
      return messages.getMessage("Cancel_checkout") + "...";
    }

    public int getPriority() {
      return 6;
    }

    public String getIconId() {
      return null;
    }

    /**
     * The resource context
     * @param ctx - the context 
     */
    public void setResourceContext(ResourceContext ctx) {
      resourceContext = ctx;
    }
  }

  private class CheckOutAction implements DBCheckOutAction {

    /**
     * Affects only the label; perform is the same plain checkOut either way.
     */
    private final boolean virtualDocument;

    public CheckOutAction(boolean virtualDocument) {
      this.virtualDocument = virtualDocument;
    }

    @SuppressWarnings("unchecked")
    public boolean perform() {
      return checkOut();
     }

    public String getActionKey() {
      return "Check_out";
    }

    public String getLabel() {
      return messages.getMessage("Check_out") + (virtualDocument ? "..." : "");
    }

    public int getPriority() {
      return 6;
    }

    public String getIconId() {
      return null;
    }
  }

  private class CopyAction extends DBCopyBaseAction implements DBContextAction {

    public CopyAction () {
      // Bound to the outer item's session at creation; the copy target comes from copy3.
      super(DocumentumItem.this.getSession());
    }

    protected String getCopyTarget() {
      return copy3();
    }

    public String getIconId() {
      return null;
    }

    public int getPriority() {
      return 6;
    }

    @Override
    public String getLabel() {
      return super.getLabel() + "...";
    }
  }

  private class ExportAction extends NXDResource.ExportBaseAction implements DBContextAction {

    private ExportAction() {
      super(DocumentumItem.this);
    }

    public int getPriority() {
      return 6;
    }

    public String getLabel() {
      return messages.getMessage("Export") + "...";
    }

    public String getActionKey() {
      return "Export";
    }
  }

  private class MoveAction extends DBMoveBaseAction implements DBContextAction {

    public MoveAction () {
      super(DocumentumItem.this.getSession());
    }

    protected final String getMoveTarget() {
      return move3(null, null);
    }
  }

  private class OpenAction implements DBOpenAction, DBMonitoredAction {

    /**
     * Starts at 0 and becomes 2 after any failed run, and it is never reset, so a reused instance
     * keeps reporting Failed. The value also goes to showMessage as its level.
     */
    int resultStatus = 0;

    DBMessagePresenter messagePresenter
    = getSession().getDBMessagePresenter();

    /** The title of this action */
private final String title;
    /** The key of this action */
private final String actionKey;
    /** The creation order */
private final int order;
    /** The content type */
    private String contentType;
    /** The resource context */
    private ResourceContext resourceContext;

    public OpenAction(String title, String key, int order, String contentType) {
      this.title = title;
      actionKey = key;
      this.order = order;
      this.contentType = contentType;
    }

    public int getPriority() {
      return order;
    }

    public String getLabel() {
      return title;
    }

    public String getActionKey() {
      return actionKey;
    }

    public boolean perform() {
      String type = DocumentumCMSSession.getObjectProperty(dataObject, "a_content_type");
      // Only looked up when no explicit type was given. The result is stored in the field, so
      // later runs reuse it, and an unmapped type leaves null, which falls back to the extension
      // rule in openResource.
      if (contentType == null && type != null) {
        contentType = DocumentumCMSSession.mimeTypes.get(type);
      }
      return openResource(resourceContext, contentType);
    }

    public String getIconId() {
      return null;
    }

    public void started() {
      messagePresenter.showMessage(
          messages.getMessage("Opening") + " "+ getName() + " ..."
          , false, 1);
    }

    public void finished(boolean succesfull) {
      if (!succesfull) {
        resultStatus = 2;
      }
      messagePresenter.showMessage(
          messages.getMessage("Open") + " "+ getName() + " - "
          + (resultStatus == 0 ? messages.getMessage("Successfull") : messages.getMessage("Failed"))
          , false, resultStatus);
    }

    /**
     * Sets the context in which the resource will be open
     * (in which editor)
     * @param ctx - the resource context
     */
    public void setResourceContext(ResourceContext ctx) {
      resourceContext = ctx;
    }
  }

  private class EditAction implements DBEditAction, DBMonitoredAction {
    int resultStatus = 0;

    DBMessagePresenter messagePresenter = getSession().getDBMessagePresenter();

    /** The title of this action */
private final String title;
    /** The key of this action */
private final String actionKey;
    /** The creation order */
private final int order;
    /** The content type */
    private String contentType;
    /** The resource context */
    private ResourceContext resourceContext;
    /** True if was checked out */
    private boolean checkedOut = false;

    public EditAction(String title, String key, int order, String contentType) {
      this.title = title;
      actionKey = key;
      this.order = order;
      this.contentType = contentType;
    }

    public String getLabel() {
      return title;
    }

    public String getActionKey() {
      return actionKey;
    }

    public int getPriority() {
      return order;
    }

    public String getIconId() {
      return null;
    }

    public boolean perform() {
      DocumentumCMSSession session = (DocumentumCMSSession)getSession();
      boolean openCheckedOut = true;
      // Unlocked: check out first and open the editable copy only if that succeeded. Locked here:
      // open directly. Locked elsewhere: offer a read-only open and skip the editable one.
      if (! isLocked()) {
        checkedOut = checkOut();
        openCheckedOut = checkedOut;
      } else if (!isCheckedOutByMe()) {
        openCheckedOut = false;
        //open read-only ?
        int choice = getSession().getDialogsProvider().showConfirmDialog(
            "Resource is already checked out by user: " + DocumentumCMSSession.getLockOwner(dataObject) + "\n"
            + "Would you like to open it as ReadOnly?");

        // Choice 0 runs the item's own OpenAction with this action's resource context; getAction
        // never returns null for DBOpenAction, so the null check only guards the cast.
        if (choice == 0) {
          DBOpenAction openAction = (DBOpenAction) getAction(DBOpenAction.class);
          if (openAction != null) {
            openAction.setResourceContext(resourceContext);
            openAction.perform();
          }
        }
      }

      if (openCheckedOut) {
        String type = DocumentumCMSSession.getObjectProperty(dataObject, "a_content_type");
        if (contentType == null && type != null) {
          contentType = DocumentumCMSSession.mimeTypes.get(type);
        }
        session.openCheckedOutResourceOnThread((DocumentumResource)resource, resourceContext, contentType);
      }
      // The result is true in every branch, including a failed checkout or a declined read-only
      // open.
      return true;
    }

    /**
     * Sets the context in which the resource will be opened
     * (in which editor)
     * @param ctx - the resource context
     */
    public void setResourceContext(ResourceContext ctx) {
      resourceContext = ctx;
    }

    public boolean isCheckedOut() {
      return checkedOut;
    }

    public void started() {
      messagePresenter.showMessage(
          messages.getMessage("Opening") + " "+ getName() + " ..."
          , false, 1);
    }

    public void finished(boolean succesfull) {
      if (!succesfull) {
        resultStatus = 2;
      }
      messagePresenter.showMessage(
          messages.getMessage("Open") + " "+ getName() + " - "
          + (resultStatus == 0 ? messages.getMessage("Successfull") : messages.getMessage("Failed"))
          , false, resultStatus);
    }
  }

  private class OpenWithAction implements DBOpenWithAction {

    public int getPriority() {
      return 6;
    }

    public String getLabel() {
      return messages.getMessage("Open_with");
    }

    public String getActionKey() {
      return "Open_with";
    }

    public String getIconId() {
      return null;
    }

    public boolean perform() {
      // Not run directly; callers get real actions from createOpen, which builds an OpenAction
      // with the given label, key and content type.
      return false;
    }

    public DBOpenAction createOpen(String label, String key, String contentType) {
      return new OpenAction(label, key, 6, contentType);
     }
  }

  private class EditWithAction implements DBEditWithAction {

    public int getPriority() {
      return 6;
    }

    public String getLabel() {
      return messages.getMessage("Edit_with");
    }

    public String getActionKey() {
      return "Edit_with";
    }

    public String getIconId() {
      return null;
    }

    public boolean perform() {
      // Like OpenWithAction, this acts as a factory: createEdit builds EditActions with a chosen
      // content type at priority 6.
      return false;
    }

    public DBEditAction createEdit(String label, String key, String contentType) {
      return new EditAction(label, key, 6, contentType);
     }
  }

  private class AddRelationshipAction implements DBAddRelationshipAction, DBContextAction {

    /**
     * Null when created by getAction for the menu; set to the dragged object when created by
     * addRelationship2.
     */
    private final DataObject relatedObject;

    public AddRelationshipAction(DataObject relatedObject) {
      this.relatedObject = relatedObject;
    }

    public int getPriority() {
      return 6;
    }

    public String getLabel() {
      return messages.getMessage("Add_relationship") + "...";
    }

    public String getActionKey() {
      return "Add_relationship";
    }

    public String getIconId() {
      return null;
    }

    public boolean perform() {
      return ((DocumentumCMSSession)getSession()).addRelationship(DocumentumItem.this, relatedObject);
     }
  }

  private class ConvertAction implements DBConvertAction, DBContextAction {

    private final boolean virtualDocument;

    public ConvertAction(boolean virtualDocument) {
      this.virtualDocument = virtualDocument;
    }

    public int getPriority() {
      return 6;
    }

    public String getLabel() {
      return messages.getMessage(virtualDocument ? "Convert_to_vd" : "Convert_to_sd");
    }

    public String getIconId() {
      return null;
    }

    public String getActionKey() {
      return virtualDocument ? "Convert_to_vd" : "Convert_to_sd";
    }

    @SuppressWarnings("unchecked")
    public boolean perform() {
      // Success means the session returned a non-null object; dataObject itself is not replaced
      // here.
      return ((DocumentumCMSSession)getSession()).convertToVD(dataObject, virtualDocument) != null;
     }
  }
}
