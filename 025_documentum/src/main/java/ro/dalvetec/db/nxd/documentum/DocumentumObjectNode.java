/*
 * Wraps a Documentum data object as a tree node that exposes its properties, a lock decoration for
 * its icon, and a menu of actions chosen from its lock state and read-only flag. The dataObject
 * field is shared state: check-out, check-in and cancel-checkout replace it with the object the
 * session returns, so later lock checks, property reads and actions see the new version. Dropping
 * another DocumentumObjectNode onto this node adds a relationship, while any other source is
 * copied or moved by DocumentumDndHelper on a worker thread. Opening content goes through the
 * node's URL, with the MIME type taken from the object's a_content_type property through the
 * session's mimeTypes lookup.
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

import ro.dalvetec.db.NodeUtil;
import ro.dalvetec.db.action.AbstractCopyResourceAction;
import ro.dalvetec.db.action.AddRelationAction;
import ro.dalvetec.db.action.CancelCheckoutResourceAction;
import ro.dalvetec.db.action.CheckInResourceAction;
import ro.dalvetec.db.action.CheckOutResourceAction;
import ro.dalvetec.db.action.ConvertDocumentAction;
import ro.dalvetec.db.action.CopyResourceAction;
import ro.dalvetec.db.action.DbAction;
import ro.dalvetec.db.action.DeleteResourceAction;
import ro.dalvetec.db.action.DropResourceAction;
import ro.dalvetec.db.action.EditResourceAction;
import ro.dalvetec.db.action.EditWithChooser;
import ro.dalvetec.db.action.ExportResourceAction;
import ro.dalvetec.db.action.InfoAction;
import ro.dalvetec.db.action.ModifyingAction;
import ro.dalvetec.db.action.OpenResourceAction;
import ro.dalvetec.db.action.OpenWithChooser;
import ro.dalvetec.db.action.ResourceComponent;
import ro.dalvetec.db.core.ContentNode;
import ro.dalvetec.db.core.DbMessage;
import ro.dalvetec.db.core.DbMessagePresenter;
import ro.dalvetec.db.node.ResourceNode;
import ro.dalvetec.db.nxd.AbstractResourceNode;
import ro.dalvetec.db.nxd.ContainerNode;
import ro.dalvetec.db.nxd.NodeInfoAction;
import ro.dalvetec.db.nxd.Qualifications;
import ro.dalvetec.ui.threads.WorkerThread;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Tree node wrapping a Documentum data object.
 */
public class DocumentumObjectNode extends AbstractResourceNode implements DocumentumNode, ContentNode {

	/**
	 * The DataObject
	 */
	protected DataObject dataObject;

	/**
	 * When true, copy, drop, delete and relationship actions are not offered.
	 */
	private final boolean readOnly;

	/**
	 * @param dataObject The wrapped data object.
	 * @param parent The parent node.
	 * @param qualifications The qualifications.
	 * @param readOnly Whether the node is read-only.
	 */
	public DocumentumObjectNode(DataObject dataObject, ContainerNode parent, Qualifications qualifications, boolean readOnly) {
		super(parent, qualifications);
		this.dataObject = dataObject;
		this.readOnly = readOnly;
	}

	/**
	 * @param dataObject The wrapped data object.
	 * @param parent The parent node.
	 * @param qualifications The qualifications.
	 */
	public DocumentumObjectNode(DataObject dataObject, ContainerNode parent, Qualifications qualifications) {
		// The node is writable by default, so only lock state limits the actions offered.
		this(dataObject, parent, qualifications, false);
	}

	public String getXPathExpression(){
		// The session builds the path from the node itself, not from dataObject alone.
		return DocumentumCMSSession.getObjectPath(this);
	}
	
	public String getName() {
		String res = DocumentumCMSSession.getObjectName(dataObject);
		// A missing object name becomes an empty string, so callers never see null.
		return res!=null?res:"";
	}

	public String getDecoratedIconID() {
		String decoration = null;

		// isLockedByOther is true for any lock owner, including the current user, so "lockOwned"
		// is chosen only when the session also reports the object as checked out and owned by this
		// user; with no lock at all the method returns null and no decoration is drawn.
		if (isLockedByOther()) {
			if (isCheckedOutByUser())
				decoration = "lockOwned";
			else
				decoration = "lockOther";
		}
		return decoration;
	}

	/**
	 * Checks out the data object and keeps the checked out version.
	 */
	private boolean checkOut() {
		// The session returns the checked-out object or null. On success the field is replaced so
		// that later calls work on the checked-out version; on null the old object is kept and
		// false is returned.
		DataObject checkedDO = ((DocumentumCMSSession) getSession()).checkout(dataObject);
		boolean result = (checkedDO != null);
		if (result) {
			dataObject = checkedDO;
		}

		return result;
	}

	public DbAction getDoubleClickAction() {
		DbAction result;
		
		// When this user holds the checkout, a double-click edits instead of running the default
		// action from the parent class.
		if (isCheckedOutByUser())
			result = this.getAction(EditResourceAction.class);
		else
			result = super.getDoubleClickAction();
		
		return result;
	}

	/**
	 * Actions are matched by exact class equality and the first match wins. Copy, drop, delete and
	 * add-relationship return null outright when they are not allowed, while a guarded action
	 * whose condition fails (edit, check-in, check-out and others) falls through to the remaining
	 * tests and finally to the parent class.
	 */
	public DbAction getAction(Class actionClass) {
		if (CopyResourceAction.class.equals(actionClass)) {
			if (readOnly) {
				return null;
			} else {
				return new CopyAction();
			}
		}

		if (DropResourceAction.class.equals(actionClass)) {
			// Any lock owner blocks drop and delete, even when the lock belongs to the current
			// user.
			if (readOnly || isLockedByOther()) {
				return null;
			} else {
				return new InheritedDropAction();
			}
		}

		if (DeleteResourceAction.class.equals(actionClass)) {
			if (readOnly || isLockedByOther()) {
				return null;
			} else {
				return new InheritedDeleteAction();
			}
		}

		if (ExportResourceAction.class.equals(actionClass)) {
			return new ExportAction();
		}

		if (OpenResourceAction.class.equals(actionClass)) {
			return new OpenReadOnlyAction(messages.getString("Open") + " (Read-only)", "Open", 6, null);
		}

		// Edit is offered when the object is unlocked, or when it is locked and checked out by
		// this user.
		if (EditResourceAction.class.equals(actionClass) && (!isLockedByOther() || isCheckedOutByUser())) {
			return new EditAction(messages.getString("Edit"), "Edit", 4, null);
		}

		if (OpenWithChooser.class.equals(actionClass)) {
			return new OpenWithAction();
		}
		
		if (EditWithChooser.class.equals(actionClass) && (!isLockedByOther() || isCheckedOutByUser())) {
			return new EditWithAction();
		}

		if (CheckInResourceAction.class.equals(actionClass) && isCheckedOutByUser()) {
			return new CheckInAction();
		}

		if (CancelCheckoutResourceAction.class.equals(actionClass) && isCheckedOutByUser()) {
			return new CancelCheckoutAction();
		}

		if (CheckOutResourceAction.class.equals(actionClass) && !isLockedByOther()) {
			// Virtual documents get a check-out title ending in "...".
			return new CheckOutAction(DocumentumCMSSession.isVirtualDocument(dataObject));
		}

		if (AddRelationAction.class.equals(actionClass)) {
			if (readOnly) {
				return null;
			}
			return new AddRelationshipAction(null);
		}

		// Conversion is offered only when the object has no virtual document children. The flag is
		// true for a document that is not yet virtual, so the action converts it to a virtual
		// document; otherwise it converts back.
		if (ConvertDocumentAction.class.equals(actionClass)
				&& !DocumentumCMSSession.hasVirtualDocumentChildren(dataObject) && (!isLockedByOther() || isCheckedOutByUser())) {
			return new ConvertToVirtualDocAction(!DocumentumCMSSession.isVirtualDocument(dataObject));
		}
		if (InfoAction.class.equals(actionClass)) {
			return new NodeInfoAction(this);
		}

		return super.getAction(actionClass);
	}

	public Map getProperties() {
		LinkedHashMap result = new LinkedHashMap();

		if (dataObject != null) {
			// The object id is stored first, and the LinkedHashMap keeps insertion order, so the
			// id leads the list and the properties follow in the order the object returns them. A
			// property with the same name would replace the value but keep the first position.
			result.put("r_object_id", dataObject.getIdentity().getValueAsString());
			for (Iterator iterator = dataObject.getProperties().iterator(); iterator.hasNext();) {
				Property property = (Property) iterator.next();
				result.put(property.getName(), property.getValueAsString());
			}
		}

		return result;
	}

	public String getIconID() {
		return null;
	}

	public int getNodeType() {
		return 7;
	}

	/**
	 * Opens the content of this resource in the given component.
	 * 
	 * @return true if the resource was opened, false if an I/O error occurred.
	 */
	public boolean openContent(ResourceComponent component, String mimeType){
        try {
        	URL url = getUrl();
        	// An explicit MIME type wins. Without one, a path whose extension comes back empty is
        	// opened as "text/xml"; otherwise null is passed so the component picks the type.
        	if (mimeType != null) {
        		component.open(url, mimeType);
        	} else {
        		String s = URLUtil.getExtension(locator.path);
        		if (s.equals("")) {
        			component.open(url, "text/xml");
        		} else
        			component.open(url, null);
        	}
        	return true;
        } catch (IOException e) {
        	// An IOException from building the URL or from opening it is shown as a type-2 message
        	// with the display path, and the method returns false.
        	String path = NodeUtil.getDisplayPath(locator.path);
        	presentMessage(new DbMessage(2, 
        			  messages.getString("Could_not_open_the_resource") + " " + 
        			  path + "\n" + e.getMessage(), null));
        }
        return false;
	}

	public void onRefresh() {
	}

	public boolean isFolder() {
		return true;
	}

	public boolean acceptsDrop(Object src, boolean checkCompatibility) {
		// The first test passes when the source is a DocumentumObjectNode, when compatibility is
		// not checked, or when this node is unlocked. The source must then be a ResourceNode other
		// than this node and share the same session object. For example, with checkCompatibility
		// true, this node locked and a plain ResourceNode as source, the result is false.
		boolean result = (src instanceof DocumentumObjectNode) || !checkCompatibility || !isLockedByOther();

		result = result && src instanceof ResourceNode && src != this;
		if (result) {
			ResourceNode srcNode = (ResourceNode) src;

			// allow drop only to nodes from same repository
			result = (getSession() == srcNode.getSession());
		}
		return result;
	}

	public void dropCopy(Object src) {
		// A Documentum object dropped onto another becomes a relationship, so copy and move behave
		// the same for such sources.
		if (src instanceof DocumentumObjectNode) {
			// Add relationship.
			addRelationshipTo((DocumentumObjectNode) src);
		} else {
			DocumentumDndHelper.startCopyOnDrop(this, dataObject, src);
		}
	}

	public void dropMove(Object src) {
		if (src instanceof DocumentumObjectNode) {
			// Add relationship.
			addRelationshipTo((DocumentumObjectNode) src);
		} else {
			// startMoveOnDrop only starts the worker thread, so afterMoveDrop runs without waiting
			// for the move to finish.
			DocumentumDndHelper.startMoveOnDrop(this, dataObject, src);
			afterMoveDrop(src, this);
		}
	}
	/**
	 * On DnD, add relationship.
	 * @param src the source to add to the relationship.
	 */
	private void addRelationshipTo(DocumentumObjectNode src){
		// When either end is read-only, nothing happens and no message is shown.
		if (this.readOnly || src.readOnly) {
			return;
		}
		DataObject di = src.dataObject;
		// If virtual document, ask the user to choose the relation type.
		if (DocumentumCMSSession.isVirtualDocument(di)) {
			ArrayList actions = new ArrayList();
			actions.add(new AddRelationshipAction(di));
			((DocumentumCMSSession) getSession()).getDialogsProvider().showActions(actions, true);
		} else {
			((DocumentumCMSSession) getSession()).addRelationship(this, di);
		}
	}
	
	private boolean isLockedByOther() {
		String owner = DocumentumCMSSession.getLockOwner(dataObject);
		// Any non-empty owner counts as locked, whoever it is, so callers pair this test with
		// isCheckedOutByUser to tell the user's own checkout apart.
		return (owner != null && owner.length() > 0);
	}

	private boolean isCheckedOutByUser() {
		return ((DocumentumCMSSession) getSession()).isCheckedOutAndOwned(dataObject);
	}

	@Override
	protected boolean rename2() {
		return ((DocumentumCMSSession) getSession()).rename(dataObject);
	}

	@Override
	public String copy2() {
		// Copy and move both target the node's parent and pass no object path to the session.
		return ((DocumentumCMSSession) getSession()).copy(dataObject, getParent(), null);
	}

	@Override
	public String move2(String destinationName) {
		return ((DocumentumCMSSession) getSession()).move(dataObject, getParent(), null);
	}

	@Override
	protected boolean delete2() {
		return ((DocumentumCMSSession) getSession()).delete(dataObject);
	}
	
	private class OpenWithAction implements OpenWithChooser {

		public int getType() {
			return 6;
		}

		public String getTitle() {
			return messages.getString("Open_with");
		}

		public String getId() {
			return "Open_with";
		}

		public String getIconId() {
			return null;
		}

		public void perform() {
			
		}

		/**
		 * Each application offered by the chooser becomes a read-only open action of type 6,
		 * carrying that application's title, command and content type.
		 */
		public OpenResourceAction createOpenAction(String appTitle, String appCommand, String appContentType) {
			return new OpenReadOnlyAction(appTitle, appCommand, 6, appContentType);
		}
		
	}

	private class EditWithAction implements EditWithChooser {

		public int getType() {
			return 6;
		}

		public String getTitle() {
			return messages.getString("Edit_with");
		}

		public String getId() {
			return "Edit_with";
		}

		public String getIconId() {
			return null;
		}

		public void perform() {
			
		}

		public EditResourceAction createEditAction(String appTitle, String appCommand, String appContentType) {
			return new EditAction(appTitle, appCommand, 6, appContentType);
		}
		
	}

	final private class OpenReadOnlyAction implements OpenResourceAction {
		private final String title;
		private final String commandName;
		private final int index;
		/**
		 * This field is not final because perform may fill it in from the object's content type.
		 */
		private String contentType;
		private ResourceComponent resource;

		public OpenReadOnlyAction(String title, String commandName, int index, String contentType) {
			this.title = title;
			this.commandName = commandName;
			this.index = index;
			this.contentType = contentType;
		}

		public void setComponent(ResourceComponent resource) {
			this.resource = resource;
		}

		public int getType() {
			return index;
		}

		public String getTitle() {
			return title;
		}

		public String getId() {
			return commandName;
		}

		public String getIconId() {
			return null;
		}

		public void perform() {
			// The opener runs on a daemon thread at minimum priority, so a slow open neither
			// blocks the caller nor keeps the JVM alive.
			WorkerThread thread = new WorkerThread("Resource Opener") {

				protected void doRun() {
					/* Present progress messages */
					DbMessagePresenter messagePresenter = DocumentumObjectNode.this.getSession().getDBMessagePresenter();
					messagePresenter.showMessage(messages.getString("Opening") + " " + DocumentumObjectNode.this.getName() + " ...", false, 1);

					// 0 marks success and 2 marks failure; the value sets both the type of the
					// final message and its "Successfull"/"Failed" text.
					int messageType = 0;
					
					String objectType = DocumentumCMSSession.getObjectProperty(dataObject, "a_content_type");
					// The type is looked up only when none was given, and the result is stored in
					// the field, so a later perform reuses it.
					if (contentType == null && objectType != null) {
						contentType  = DocumentumCMSSession.mimeTypes.get(objectType);
					}
					if (!openContent(resource, contentType)){
						messageType = 2;
					}
					messagePresenter.showMessage(messages.getString("Open") + " " + DocumentumObjectNode.this.getName() + " - "
							+ (messageType == 0 ? messages.getString("Successfull") : messages.getString("Failed")), false, messageType);
				}
			};
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.setDaemon(true);
			thread.start();
		}
	}

	final private class EditAction implements EditResourceAction, ModifyingAction {
		final private String title;
		final private String commandName;
		final private int index;
		private String contentType;
		private ResourceComponent resource;
		/**
		 * Records whether this action's own checkout succeeded, as reported by isCheckedOut.
		 */
		private boolean checkedOut = false;

		public EditAction(String title, String commandName, int index, String contentType) {
			this.title = title;
			this.commandName = commandName;
			this.index = index;
			this.contentType = contentType;
		}

		public String getTitle() {
			return title;
		}

		public String getId() {
			return commandName;
		}

		public int getType() {
			return index;
		}

		public String getIconId() {
			return null;
		}

		public void setComponent(ResourceComponent resource) {
			this.resource = resource;
		}

		public boolean isCheckedOut() {
			return checkedOut;
		}

		public void perform() {
			boolean doOpen = true;
			DocumentumCMSSession session = (DocumentumCMSSession) getSession();
			// There are three cases. An unlocked object is checked out first and opened only if
			// the checkout succeeds. An object the user already holds is opened without a new
			// checkout. An object locked by someone else is not edited; if the user answers 0 to
			// the confirmation, a read-only open runs on the same component instead.
			if (!isLockedByOther()) {
				checkedOut = checkOut();
				doOpen = checkedOut;
			} else {
				if (!isCheckedOutByUser()) {
					doOpen = false;

					if (getSession().getDialogsProvider().showConfirmation(
							"Resource is already checked out by user: " + DocumentumCMSSession.getLockOwner(dataObject) + "\n"
									+ "Would you like to open it as ReadOnly?") == 0) {

						OpenResourceAction action = (OpenResourceAction) getAction(OpenResourceAction.class);
						if (action != null) {
							action.setComponent(resource);
							action.perform();
						}
					}
				}
			}

			if (doOpen) {
				String objectType = DocumentumCMSSession.getObjectProperty(dataObject, "a_content_type");
				if (contentType == null && objectType != null) {
					contentType  = DocumentumCMSSession.mimeTypes.get(objectType);
				}
				// The checked-out resource is opened by the session on its own thread, using this
				// node's locator and the resolved content type.
				session.openCheckedOutResourceOnThread((Locator) locator, resource, contentType);
			}
		}
	}

	final private class ConvertToVirtualDocAction implements ConvertDocumentAction, ModifyingAction {

		final private boolean toVirtualDoc;
		private boolean converted = false;

		public ConvertToVirtualDocAction(boolean toVirtualDoc) {
			this.toVirtualDoc = toVirtualDoc;
		}

		public int getType() {
			return 6;
		}

		public String getTitle() {
			return messages.getString(toVirtualDoc ? "Convert_to_vd" : "Convert_to_sd");
		}

		public String getIconId() {
			return null;
		}

		public String getId() {
			return toVirtualDoc ? "Convert_to_vd" : "Convert_to_sd";
		}

		public void perform() {
			// Success means the session returned a non-null result; isConverted reports it
			// afterwards.
			converted = ((DocumentumCMSSession) getSession()).convertToVD(dataObject, toVirtualDoc) != null;
		}

		public boolean isConverted() {
			return converted;
		}
	}

	final private class AddRelationshipAction implements AddRelationAction, ModifyingAction {
		private boolean added = false;
		final private DataObject target;

		/**
		 * @param target The data object to relate to, or null.
		 */
		public AddRelationshipAction(DataObject target) {
			// Null when the action comes from the menu; set to the source object when it comes
			// from dropping a virtual document.
			this.target = target;
		}

		public boolean isAdded() {
			return added;
		}

		public int getType() {
			return 6;
		}

		public String getTitle() {
			return messages.getString("Add_relationship") + "...";
		}

		public String getId() {
			return "Add_relationship";
		}

		public String getIconId() {
			return null;
		}

		public void perform() {
			added = ((DocumentumCMSSession) getSession()).addRelationship(DocumentumObjectNode.this, target);
		}
	}

	final private class CheckOutAction implements CheckOutResourceAction, ModifyingAction {
		boolean checkedOut = false;
		private final boolean withEllipsis;

		public CheckOutAction(boolean withEllipsis) {
			this.withEllipsis = withEllipsis;
		}

		public void perform() {
			checkedOut = checkOut();
		}

		public String getId() {
			return "Check_out";
		}

		public String getTitle() {
			return messages.getString("Check_out") + (withEllipsis ? "..." : "");
		}

		public int getType() {
			return 6;
		}

		public String getIconId() {
			return null;
		}

		public boolean isCheckedOut() {
			return checkedOut;
		}
	}

	final private class CancelCheckoutAction implements CancelCheckoutResourceAction, ModifyingAction {
		private ResourceComponent resource;

		public void perform() {
			DocumentumCMSSession session = (DocumentumCMSSession) getSession();

			// After a successful cancel, the object is reloaded so lock and checkout state no
			// longer show the checkout.
			if (session.cancelCheckout(dataObject, (Locator) getLocator(), resource)) {
				dataObject = session.refresh(dataObject);
			}
		}

		public String getId() {
			return "Cancel_checkout";
		}

		public String getTitle() {
			return messages.getString("Cancel_checkout") + "...";
		}

		public int getType() {
			return 6;
		}

		public String getIconId() {
			return null;
		}

		public void setComponent(ResourceComponent resource) {
			this.resource = resource;
		}

	}

	final private class CheckInAction implements CheckInResourceAction, ModifyingAction {
		private ResourceComponent resource;

		public void perform() {
			DocumentumCMSSession session = (DocumentumCMSSession) getSession();
			Locator l = (Locator) locator;
			// Check-in may give back a different object. The field and the locator's objectId are
			// both updated, so later actions and URLs refer to the checked-in object.
			DataObject result = session.checkin(dataObject, l, resource);
			if (result != null) {
				dataObject = result;
				l.objectId = result.getIdentity().getValueAsString();
			}
		}

		public String getId() {
			return "Check_in";
		}

		public String getTitle() {
			return messages.getString("Check_in") + "...";
		}

		public int getType() {
			return 6;
		}

		public String getIconId() {
			return null;
		}

		public void setComponent(ResourceComponent resource) {
			this.resource = resource;
		}

	}

	/**
	 * Copies the data object into its parent.
	 */
	final private class CopyAction extends AbstractCopyResourceAction implements ModifyingAction {

		public CopyAction() {
			// The base action receives this node's session.
			super(DocumentumObjectNode.this.getSession());
		}

		protected String doCopy() {
			// The copy goes to this node's parent through copy2.
			return DocumentumObjectNode.this.copy2();
		}
	}

	/**
	 * Export action with its own title and type.
	 */
	final private class ExportAction extends AbstractResourceNode.ExportNodeAction implements ModifyingAction {

		private ExportAction() {
			// The node's own export behavior is kept; only type, title and id are overridden.
			super(DocumentumObjectNode.this);
		}

		public int getType() {
			return 6;
		}

		public String getTitle() {
			return messages.getString("Export") + "...";
		}

		public String getId() {
			return "Export";
		}
	}

	/**
	 * Actions inherited from {@link AbstractResourceNode} implemented in order to implement
	 * {@link ModifyingAction}.
	 */
	final private class InheritedDeleteAction extends AbstractResourceNode.DeleteNodeAction implements ModifyingAction {

		private InheritedDeleteAction() {
			// Bound to this node, so the delete acts on it through the parent-class logic.
			super(DocumentumObjectNode.this);
		}
	}

	final private class InheritedDropAction extends AbstractResourceNode.DropNodeAction implements ModifyingAction {

		private InheritedDropAction() {
			// Bound to this node, so the drop acts on it through the parent-class logic.
			super(DocumentumObjectNode.this);
		}
	}
}
