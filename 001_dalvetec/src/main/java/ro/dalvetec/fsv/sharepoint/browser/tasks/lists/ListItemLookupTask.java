/*
 * Re-reads a single list item by its ID through the lists web service and queues an
 * ApplyListItemTask with the result. The query is scoped to the parent's folder, the list's view
 * and the node's selected fields. The check-in and discard list tasks reach this lookup by
 * re-running the inherited run after their own request succeeds.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.lists;

import java.net.URL;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.FieldSelection;
import ro.dalvetec.fsv.sharepoint.browser.nodes.ItemNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.Node;
import ro.dalvetec.fsv.sharepoint.browser.nodes.ResourceNode;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.NodeLookupTask;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems.GetListItemsRequest;
import ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems.GetListItemsResponse;
import ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems.GetListItemsResponseInfo;
import ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection.ViewDefinition;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;

public class ListItemLookupTask extends NodeLookupTask<ResourceNode> {
	public ListItemLookupTask(TaskContext taskContext, ResourceNode node) {
		super(taskContext, node);
	}

	@Override
	protected void loadItem() {
		ExtendedResourceItem item = null;
		String errorMessage = null;

		try {
			URL baseURL = node.getBaseUrl();
			String baseName = node.getBaseName();

			FieldSelection selection = node.getSelection();

			String itemId = node.getFieldValue("ID");
			Node parent = node.getParent();
			// The lookup needs an ID field value and an ItemNode parent, whose folder path scopes
			// the query; otherwise the task fails with no message.
			if (itemId != null && parent instanceof ItemNode) {
				ItemNode itemParent = (ItemNode) parent;

				ViewDefinition view = node.getListNode().getView();
				String viewId = null;
				if (view != null) {
					viewId = view.getID();
				}
				
				// For ID 7 the query is a CAML Where clause comparing field ID, as a Counter
				// value, with 7; the ID passes through BasicXmlUtil.escape before it is placed in
				// the Value element.
				String viewQuery = "<Query><Where><Eq><FieldRef Name=\"ID\"/><Value Type=\"Counter\">" + BasicXmlUtil.escape(itemId) + "</Value></Eq></Where></Query>";
				
				GetListItemsRequest request = new GetListItemsRequest(
						baseURL, baseName, viewId, itemParent.getFolderPath(), null, viewQuery, selection.getSelectedNames());

				GetListItemsResponse response = WebServiceInvoker.invoke(SessionRegistry.getDefaultSession(), request);
				
				GetListItemsResponseInfo listInfo = response.getListItemsInfo();
				if (listInfo != null) {
					GetListItemsResponseInfo.PagingInfo pagingInfo = listInfo.getPagingInfo();
					if (pagingInfo != null) {
						List<ExtendedResourceItem> items = pagingInfo.getItems();
						// Only the first returned item is used.
						if (items != null && items.size() > 0) {
							item = items.get(0);
						}
					}
				} else {
					// The response error text is kept only when no list info came back, so an
					// empty page ends in failure with a null message.
					errorMessage = response.getErrorMessage();
				}
			}
		} finally {
			// Runs even when the request throws: item is still null then, so the task fails before
			// the exception propagates.
			if (item != null) {
				addResult(new ApplyListItemTask(node, item));
			} else {
				fail(errorMessage);
			}
		}
	}

	@Override
	protected String getItemName() {
		return node.getFullPath();
	}
}
