/*
 * Shows a Documentum folder as a browser tree node backed by a DFS DataObject. Listing its
 * children asks the session's service provider for the folder contents and wraps each entry as a
 * nested DocumentumFolder, a VirtualDocument or a DocumentumItem. Copy, move, delete, rename,
 * new-folder, new-document and import requests go to DocumentumCMSSession with the held
 * DataObject, plus the node's parent for copy and move. getAction maps action classes to inner
 * action objects that call back into these methods.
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

import ro.dalvetec.db.action.ContextMenuAction;
import ro.dalvetec.db.action.CopyActionBase;
import ro.dalvetec.db.action.CopyNodeAction;
import ro.dalvetec.db.action.DeleteActionBase;
import ro.dalvetec.db.action.DeleteNodeAction;
import ro.dalvetec.db.action.EditNodeAction;
import ro.dalvetec.db.action.FolderBaseNodeAction;
import ro.dalvetec.db.action.ImportNodeAction;
import ro.dalvetec.db.action.MoveActionBase;
import ro.dalvetec.db.action.MoveNodeAction;
import ro.dalvetec.db.action.NewDocumentNodeAction;
import ro.dalvetec.db.action.NewDocumentParameters;
import ro.dalvetec.db.action.NewFolderNodeAction;
import ro.dalvetec.db.action.NodeAction;
import ro.dalvetec.db.action.OpenNodeAction;
import ro.dalvetec.db.action.PropertiesNodeAction;
import ro.dalvetec.db.browser.BrowserException;
import ro.dalvetec.db.browser.BrowserNode;
import ro.dalvetec.db.core.DatabaseException;
import ro.dalvetec.db.core.DatabaseNode;
import ro.dalvetec.db.core.FolderNode;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.nxd.DocumentumNode;
import ro.dalvetec.db.nxd.DocumentumParent;
import ro.dalvetec.db.nxd.ShowPropertiesAction;
import ro.dalvetec.ui.UIComponent;

public class DocumentumFolder extends DocumentumNode implements DocumentumConstants, FolderNode {

	/**
	 * This logger is obtained under the DocumentumResource class name, so the debug output here
	 * follows that category's level.
	 */
	private static Logger LOG = Logger.getLogger(DocumentumResource.class.getName());

	/**
	 * The wrapped DFS object. getProperties handles null, but the other methods dereference it
	 * directly.
	 */
	protected DataObject dataObject;

	public DocumentumFolder(DataObject dataObject, DocumentumParent parent) {
		super(parent);
		this.dataObject = dataObject;
	}

	/**
	 * Builds a new child list on every call and does not read isProtocol. A null result from
	 * getFolderContents gives an empty list.
	 */
	public List getInternalList(boolean isProtocol) throws BrowserException, DatabaseException {
		List ret = new ArrayList();

		DocumentumCMSSession docSession = (DocumentumCMSSession) this.getSession();

		// The folder path is computed once and stored in each child's ObjectInfo as its parent
		// path.
		String objectPath = DocumentumCMSSession.getObjectPath(this);

		if (LOG.isDebugEnabled()) {
			LOG.debug("Get internal list for: " + objectPath);
		}

		// Look up the folder's content
		List folders = docSession.getServiceProvider().getFolderContents(dataObject.getIdentity());

		if (folders != null) {
			for (Iterator iter = folders.iterator(); iter.hasNext();) {
				DataObject object = (DataObject) iter.next();
				BrowserNode newNode = null;

				// Check if it is a folder or a document
				if (DocumentumCMSSession.isFolder(object)) {
					// The session is passed as the DocumentumParent; setParent below then links
					// the child to this node.
					newNode = new DocumentumFolder(object, docSession);
				} else {
					boolean isVirtualDocument = DocumentumCMSSession.isVirtualDocument(object);

					ObjectInfo info = new ObjectInfo(object.getIdentity().getValueAsString(), objectPath, DocumentumCMSSession
							.getObjectName(object), isVirtualDocument);

					if (isVirtualDocument) {
						newNode = new VirtualDocument(object, docSession, info);
					} else {
						newNode = new DocumentumItem(object, docSession, info);
					}
				}

				// Without this, a child's parent would stay the session that was passed to its
				// constructor.
				newNode.setParent(this);
				ret.add(newNode);
			}
		}

		return ret;
	}

	public String getXPathExpression() {
		return DocumentumCMSSession.getObjectPath(this);
	}

	@Override
	public String getName() {
		// A null name becomes an empty string, so callers never receive null.
		String ret = DocumentumCMSSession.getObjectName(dataObject);
		if (ret != null) {
			return ret;
		}
		return "";
	}

	public String getIconID() {
		return "xmlSchema";
	}

	/**
	 * Unlike the drop helper, this passes null as the source path; the returned String comes
	 * straight from the session.
	 */
	public String copyObject() {
		DocumentumCMSSession session = (DocumentumCMSSession) getSession();

		return session.copy(dataObject, getParent(), null);
	}

	/**
	 * srcNode and control are ignored; MoveAction passes null for both.
	 */
	public String moveObject(DatabaseNode srcNode, UIComponent control) {
		DocumentumCMSSession session = (DocumentumCMSSession) getSession();

		return session.move(dataObject, getParent(), null);
	}

	/**
	 * Reports no drop target for any node.
	 */
	public String getDropTarget(DatabaseNode node, UIComponent control) {
		return null;
	}

	public boolean deleteObject(boolean isDataSource) {
		DocumentumCMSSession session = (DocumentumCMSSession) getSession();

		return session.delete(dataObject);
	}

	public void refresh() {
	}

	protected String getNewFolderLabel() {
		// The label is the localized New_folder text with an ellipsis appended.
		return messages.getString("New_folder") + "...";
	}

	public boolean createFolder() {
		DocumentumCMSSession session = (DocumentumCMSSession) getSession();

		// The new folder is created under this folder's identity; the session's boolean is
		// returned unchanged.
		return session.createNewFolder(this, dataObject.getIdentity());
	}

	public boolean renameObject() {
		DocumentumCMSSession session = (DocumentumCMSSession) getSession();

		return session.rename(dataObject);
	}

	public boolean importFiles() {
		DocumentumCMSSession session = (DocumentumCMSSession) getSession();

		return session.importResources(this, dataObject);
	}

	/**
	 * Open and Edit are disabled by returning null instead of falling through to the superclass.
	 * Every call creates a new action object, and unmatched classes go to DocumentumNode.
	 */
	@Override
	public NodeAction getAction(Class clazz) {
		NodeAction ret = null;
		if (OpenNodeAction.class.equals(clazz) || EditNodeAction.class
				.equals(clazz)) {
			ret = null;
		} else if (NewFolderNodeAction.class.equals(clazz)) {
			ret = new NewFolderAction();
		} else if (NewFolderNodeAction.class.equals(clazz)) {
			ret = new NewFolderAction();
		} else if (NewDocumentNodeAction.class.equals(clazz)) {
			ret = new NewDocumentAction();
		} else if (ImportNodeAction.class.equals(clazz)) {
			ret = new ImportAction();
		} else if (FolderBaseNodeAction.class.equals(clazz)) {
			ret = new FolderBaseAction();
		} else if (CopyNodeAction.class.equals(clazz)) {
			ret = new CopyAction();
		} else if (MoveNodeAction.class.equals(clazz)) {
			ret = new MoveAction();
		} else if (DeleteNodeAction.class.equals(clazz)) {
			// Delete uses an anonymous action that calls deleteObject with the action's
			// data-source flag and uses the session's dialogs provider.
			ret = new DeleteActionBase(this) {
				public boolean perform() {
					return DocumentumFolder.this.deleteObject(isDataSource());
				}

				public DialogsProvider getDialogsProvider() {
					return DocumentumFolder.this.getSession().getDialogsProvider();
				}
			};
		} else if (PropertiesNodeAction.class.equals(clazz)) {
			ret = new ShowPropertiesAction(this);
		} else {
			ret = super.getAction(clazz);
		}
		return ret;
	}

	/**
	 * Insertion order puts r_object_id first, then each DFS property in the object's own order. A
	 * later property with a key already present replaces the value but keeps the earlier position.
	 * A null dataObject gives an empty map.
	 */
	public Map getProperties() {
		LinkedHashMap ret = new LinkedHashMap();
		if (dataObject != null) {
			ret.put(OBJECT_ID, dataObject.getIdentity().getValueAsString());
			for (Iterator iter = dataObject.getProperties().iterator(); iter.hasNext();) {
				Property prop = (Property) iter.next();
				String value = prop.getValueAsString();
				ret.put(prop.getName(), value);
			}
		}
		return ret;
	}

	public boolean isContainer() {
		return true;
	}

	/**
	 * Returns true only for a different DocumentumFolder instance in the same session. The same
	 * instance gives false, and isIgnoreCase is not used. For example, nodes for two folders of
	 * one session count as the same object.
	 */
	public boolean isSameObject(Object obj, boolean isIgnoreCase) {
		boolean ret = false;
		if (obj instanceof DocumentumFolder) {
			ret = (obj != this);
			if (ret) {
				// It is a documentum folder for sure...
				BrowserNode node = (BrowserNode) obj;
				// Both must belong to the same session...
				ret = (getSession() == node.getSession());
			}
		}
		return ret;
	}

	/**
	 * Returns true even when transfData is not a BrowserResource and nothing is copied.
	 */
	public boolean dropCopy(Object transfData, UIComponent control) {
		DocumentumDropHelper.copyInto(this, dataObject, transfData);
		return true;
	}

	/**
	 * Like dropCopy, this returns true whether or not a move was requested.
	 */
	public boolean dropMove(Object transfData, UIComponent control) {
		DocumentumDropHelper.moveInto(this, dataObject, transfData);
		return true;
	}

	public boolean isDocumentum() {
		return true;
	}

	/**
	 * Binds the inherited base action to this folder and marks it for the context menu.
	 */
	private class FolderBaseAction extends BaseAction implements ContextMenuAction {
		private FolderBaseAction() {
			super(DocumentumFolder.this);
		}
	}

	private class NewFolderAction extends CreateFolderAction implements ContextMenuAction {
		private NewFolderAction() {
			super(DocumentumFolder.this);
		}

		public int getMnemonicIndex() {
			return 10;
		}
	}

	/**
	 * performMove passes nulls, which moveObject ignores.
	 */
	protected class MoveAction extends MoveActionBase implements ContextMenuAction {

		public MoveAction() {
			super(DocumentumFolder.this.getSession());
		}


		protected final String performMove() {
			return DocumentumFolder.this.moveObject(null, null);
		}
	}


	private class CopyAction extends CopyActionBase implements ContextMenuAction {

		public CopyAction() {
			super(DocumentumFolder.this.getSession());
		}

		protected String performCopy() {
			return DocumentumFolder.this.copyObject();
		}

		public String getIconKey() {
			return null;
		}

		public int getMnemonicIndex() {
			return 6;
		}

		@Override
		public String getLabel() {
			// Appends an ellipsis to the superclass label.
			return super.getLabel() + "...";
		}
	}

	private class ImportAction extends ImportResourcesAction implements ContextMenuAction {
		public ImportAction() {
			// Binds the import action to this folder, which makes importFiles-style session calls
			// against its DataObject.
			super(DocumentumFolder.this, "Import");
		}

		public int getMnemonicIndex() {
			return 6;
		}
	}

	/**
	 * setCreationParams must be called before perform; otherwise createNewDocument receives null
	 * parameters.
	 */
	private class NewDocumentAction implements NewDocumentNodeAction, ContextMenuAction {
		private NewDocumentParameters creationParams;

		public int getMnemonicIndex() {
			return 9;
		}

		public String getLabel() {
			return messages.getString("New_document") + "...";
		}

		public String getActionKey() {
			return "New_document";
		}

		public String getIconKey() {
			return null;
		}

		public boolean perform() {
			DocumentumCMSSession session = (DocumentumCMSSession) getSession();

			// The document is created under this folder's identity, with this node passed along to
			// the session.
			return session.createNewDocument(DocumentumFolder.this, dataObject.getIdentity(), creationParams);
		}

		public void setCreationParams(NewDocumentParameters params) {
			this.creationParams = params;
		}

	}

}
