/*
 * Wraps one Documentum folder object as a node in the repository tree and hands each folder
 * operation to the DocumentumCMSSession returned by getSession(). getInternalList asks the
 * session's service provider for the folder's children and wraps each one by kind: folders become
 * new DocumentumObject nodes, virtual documents become DocumentumVirtualDocument and other objects
 * become DocumentumItem. getAction maps a requested action class to an inner action, and those
 * actions call back into this node's copy2, move2, delete2 or the session. Every operation reads
 * the same dataObject field, and the session must be a DocumentumCMSSession because each call
 * casts it.
 */
package ro.dalvetec.db.nxd.documentum;

import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.properties.Property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.db.actions.AbstractCopyAction;
import ro.dalvetec.db.actions.AbstractDeleteAction;
import ro.dalvetec.db.actions.AbstractMoveAction;
import ro.dalvetec.db.actions.BasicAction;
import ro.dalvetec.db.actions.CmsAction;
import ro.dalvetec.db.actions.CopyResourceAction;
import ro.dalvetec.db.actions.CreateDocumentAction;
import ro.dalvetec.db.actions.CreateFolderAction;
import ro.dalvetec.db.actions.CreatePlaceholderAction;
import ro.dalvetec.db.actions.DeleteResourceAction;
import ro.dalvetec.db.actions.EditAction;
import ro.dalvetec.db.actions.ImportResourcesAction;
import ro.dalvetec.db.actions.MoveResourceAction;
import ro.dalvetec.db.actions.NewDocumentInfo;
import ro.dalvetec.db.actions.OpenAction;
import ro.dalvetec.db.actions.RepositoryAction;
import ro.dalvetec.db.core.CmsResource;
import ro.dalvetec.db.core.Destination;
import ro.dalvetec.db.core.RepositoryAccessException;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.model.RepositoryException;
import ro.dalvetec.db.model.RepositoryNode;
import ro.dalvetec.db.nxd.NxdBasicAction;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.ui.DragInfo;

/**
 * Representation of a documentum object.
 */
public class DocumentumObject extends NxdNode implements RepositoryGateway, CmsResource {
  /**
   * Logger for logging.
   */
  private static Logger LOG = Logger.getLogger(DocumentumResource.class.getName());

  /**
   * The documentum object.
   */
  protected DataObject dataObject;

  /**
   * Constructor with the documentum object and the session.
   * 
   * @param dataObject The documentum object.
   * @param parent The session.
   */
  public DocumentumObject(DataObject dataObject, NxdSession parent) {
    // The session doubles as the parent node, and getSession() is later cast to
    // DocumentumCMSSession, so a session of another type fails at first use.
    super(parent);
    this.dataObject = dataObject;
  }

  public List getInternalList(boolean recursive) throws RepositoryException, RepositoryAccessException {
    List list = new ArrayList();
    DocumentumCMSSession documentumCMSSession = (DocumentumCMSSession) getSession();
    String folderURL = DocumentumCMSSession.getObjectPath(this);
    
    if (LOG.isDebugEnabled()) {
      LOG.debug("Get internal list for: " + folderURL);
    }
    
    // Children are fetched by this object's identity, not by its path; a null answer yields an
    // empty list.
    List children = documentumCMSSession.getServiceProvider().getFolderChildren(dataObject.getIdentity());
    if (children != null) {
      for (Iterator iter = children.iterator(); iter.hasNext();) {
        DataObject obj = (DataObject) iter.next();
        RepositoryNode item = null;
        // The folder test runs first, so a folder is never wrapped as a document even if it could
        // also count as a virtual document.
        if (DocumentumCMSSession.isFolder(obj)) {
          item = new DocumentumObject(obj, documentumCMSSession);
        } else {
          boolean isVirtualDoc = DocumentumCMSSession.isVirtualDocument(obj);
          // Each resource keeps its object id, the path of this folder, its own name and its
          // virtual flag.
          DocumentumResourceInfo resInfo = new DocumentumResourceInfo(obj.getIdentity().getValueAsString(), 
              folderURL,
              DocumentumCMSSession.getObjectName(obj),
              isVirtualDoc);
          if (isVirtualDoc) {
            item = new DocumentumVirtualDocument(obj, documentumCMSSession, resInfo);
          } else {
            item = new DocumentumItem(obj, documentumCMSSession, resInfo);
          }
        }
        // Linking the child back to this node lets its getParent() reach this folder, which copy2
        // and move2 pass to the session.
        item.setParent(this);
        list.add(item);
      }
    }
    return list;


  }

  public String getXPathExpression() {
    return DocumentumCMSSession.getObjectPath(this);
  }

  @Override
  public String getName() {
    String name = DocumentumCMSSession.getObjectName(dataObject);
    // A missing name becomes an empty string, so callers never receive null.
    return name != null ? name : "";
  }

  public String getIconID() {
    return "xmlSchema";
  }

  public String copy2() {
    return ((DocumentumCMSSession) getSession()).copy(dataObject, getParent(), null);
  }

  /**
   * The destination and drag info are not forwarded; the session receives only the object and its
   * current parent.
   */
  public String move2(Destination destination, DragInfo dragInfo) {
    return ((DocumentumCMSSession) getSession()).move(dataObject, getParent(), null);
  }

  public String link2(Destination destination, DragInfo dragInfo) {
    // Linking is not supported here; null is returned for every call.
    return null;
  }

  public boolean delete2(boolean force) {
    // The force flag is not passed on; the session decides deletion from the object alone.
    return ((DocumentumCMSSession) getSession()).delete(dataObject);
  }

  public boolean importResources2() {
    return ((DocumentumCMSSession) getSession()).importResources(this, dataObject);
  }

  public boolean rename2() {
    return ((DocumentumCMSSession) getSession()).rename(dataObject);
  }

  public void reset() {
  }

  protected String getNewFolderLabel() {
    // The label comes from the message bundle with an ellipsis appended, as in a bundle value of
    // "New folder" giving "New folder...".
    return messages.getString("New_folder") + "...";
  }

  public boolean createNewFolder2() {
    // The new folder is created under this object's identity, with this node passed along as its
    // parent.
    return ((DocumentumCMSSession) getSession()).createNewFolder(this, dataObject.getIdentity());
  }

  @Override
  public RepositoryAction getAction(Class actionClass) {
    // Open and Edit return null, so a folder offers neither; classes matched by no branch fall
    // through to the superclass.
    if (OpenAction.class.equals(actionClass) ||
        EditAction.class.equals(actionClass)) {
      return null;
    } else if (CreateFolderAction.class.equals(actionClass)) {
      return new NewFolderAction();
    } else if (CreateFolderAction.class.equals(actionClass)) {
      return new NewFolderAction();
    } else if (CreateDocumentAction.class.equals(actionClass)) {
      return new NewDocumentAction();
    } else if (ImportResourcesAction.class.equals(actionClass)) {
      return new ImportAction();
    } else if (CreatePlaceholderAction.class.equals(actionClass)) {
      return new PlaceholderAction();
    } else if (CopyResourceAction.class.equals(actionClass)) {
      return new CopyAction();
    } else if (MoveResourceAction.class.equals(actionClass)) {
      return new MoveAction();
    } else if (DeleteResourceAction.class.equals(actionClass)) {
      return new AbstractDeleteAction(this) {
        public boolean perform() {
          // isForced() is handed to delete2, which does not use it.
          return DocumentumObject.this.delete2(isForced());
        }

        public DialogsProvider getDialogsProvider() {
          return DocumentumObject.this.getSession().getDialogsProvider();
        }
      };
    } else if (BasicAction.class.equals(actionClass)) {
      return new NxdBasicAction(this);
    }
    return super.getAction(actionClass);
  }

  public Map getProperties() {
    // Insertion order is kept, so r_object_id comes first; a property also named r_object_id would
    // replace that value but keep the first position.
    LinkedHashMap props = new LinkedHashMap();
    // A null dataObject yields an empty map instead of an exception.
    if (dataObject != null) {
      props.put("r_object_id", dataObject.getIdentity().getValueAsString());
      for (Iterator iterator = dataObject.getProperties().iterator(); iterator.hasNext();) {
        Property property = (Property) iterator.next();
        props.put(property.getName(), property.getValueAsString());
      }
    }
    return props;
  }

  public boolean isContainer() {
    return true;
  }

  public boolean isSameObject(Object obj, boolean paste) {
    // Worked cases: the same instance gives false, and another DocumentumObject from a different
    // session also gives false; only a distinct DocumentumObject sharing this session gives true.
    boolean isSame = obj instanceof DocumentumObject && obj != this;
    if (isSame) {
      RepositoryNode aux = (RepositoryNode) obj;
      if (getSession() != aux.getSession()) {
        isSame = false;
      }
    }
    return isSame;
  }

  public boolean isDocumentum() {
    // Documentum node
    return true;
  }

  public boolean dropInto(Object tarObject, DragInfo dragInfo) {
    // True is returned whatever the transfer handler does with the drop.
    DocumentumTransferHandler.drop(this, dataObject, tarObject);
    return true;
  }

  public boolean pasteFrom(Object srcObject, DragInfo dragInfo) {
    DocumentumTransferHandler.paste(this, dataObject, srcObject);
    return true;
  }

  /**
   * The Documentum move action.
   */
  protected class MoveAction extends AbstractMoveAction implements CmsAction {
    /**
     * Constructor.
     */
    public MoveAction() {
      super(DocumentumObject.this.getSession());
    }

    protected final String doMove() {
      // Both null arguments match move2, which ignores them.
      return DocumentumObject.this.move2(null, null);
    }

  }

  /**
   * The Documentum copy action.
   */
  private class CopyAction extends AbstractCopyAction implements CmsAction {
    /**
     * Constructor.
     */
    public CopyAction() {
      super(DocumentumObject.this.getSession());
    }

    protected String doCopy() {
      return DocumentumObject.this.copy2();
    }

    public String getDescription() {
      return null;
    }

    public int getCategory() {
      // Category 6 is shared with ImportAction; the new-document and new-folder actions use 9 and
      // 10.
      return 6;
    }

    @Override
    public String getDisplayName() {
      // The inherited display name gets an ellipsis appended.
      return super.getDisplayName() + "...";
    }
  }

  /**
   * The documentum import action.
   */
  private class ImportAction extends NxdNode.BaseImportAction implements CmsAction {

    /**
     * Constructor.
     */
    public ImportAction() {
      // The base import action is bound to this node with the label "Import".
      super(DocumentumObject.this, "Import");
    }

    public int getCategory() {
      return 6;
    }
  }

  /**
   * The Documentum new document action.
   */
  private class NewDocumentAction implements CreateDocumentAction, CmsAction {
    /**
     * The new document bean used to read the filePath and the
     * name of the new document.
     */
    private NewDocumentInfo nst;

    public int getCategory() {
      return 9;
    }

    public String getDisplayName() {
      return DocumentumObject.messages.getString("New_document") + "...";
    }

    public String getActionKey() {
      // The key matches the bundle key used for the display name.
      return "New_document";
    }

    public String getDescription() {
      return null;
    }

    public boolean perform() {
      // The document is created under this object's identity using nst, so setNewDocumentInfo must
      // be called before perform or null is passed.
      return ((DocumentumCMSSession) DocumentumObject.this.getSession()).createNewDocument(
          DocumentumObject.this, DocumentumObject.this.dataObject.getIdentity(), nst);
    }

    public void setNewDocumentInfo(NewDocumentInfo nst) {
      this.nst = nst;
    }

  }

  /**
   * The Documentum new folder action.
   */
  private class NewFolderAction extends NxdNode.BaseNewFolderAction implements CmsAction {

    private NewFolderAction() {
      // The base new-folder action is bound to this node as its target.
      super(DocumentumObject.this);
    }

    public int getCategory() {
      return 10;
    }
  }

  /**
   * The Documentum placeholder action.
   */
  private class PlaceholderAction extends NxdNode.BasePlaceholderAction implements CmsAction {

    private PlaceholderAction() {
      // The base placeholder action is bound to this node and keeps its inherited category.
      super(DocumentumObject.this);
    }
  }
}
