/*
 * Loads one page of a list folder's children through the lists web service and delivers them in a
 * ChildrenLoadedTask together with the link to the next page. Folder entries become FolderItemNode
 * children and the rest become DocumentNode children, each sharing the parent's base URL, list
 * name and field selection. The request uses the list's view ID, the view name and the node's
 * folder path. A response without paging info yields at most one error MessageNode.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.lists;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.DocumentNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.FieldSelection;
import ro.dalvetec.fsv.sharepoint.browser.nodes.FolderItemNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.ItemNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.ListNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.MessageNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.Node;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.ChildListTask;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.ChildrenLoadedTask;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems.GetListItemsRequest;
import ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems.GetListItemsResponse;
import ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems.GetListItemsResponseInfo;
import ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection.ViewDefinition;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;

public class LoadListItemsTask extends ChildListTask<ItemNode> {

	public LoadListItemsTask(TaskContext taskContext, ItemNode parent, String fileName) {
		super(taskContext, parent, fileName);
	}

	@Override 
	public void run() {
		List<Node> children = new ArrayList<Node>();
		// Non-folder nodes get no request and no result.
		if (node.isFolder()) {
			String nextFolderLink = null;
			try {
				URL baseURL = node.getBaseUrl();
				String baseName = node.getBaseName();
				
				FieldSelection selection = node.getSelection();
				
                ListNode listNode = node.getListNode();
                
                ViewDefinition view = listNode.getView();
                String viewId = null;
                if (view != null) {
                    viewId = view.getID();
                }
                String viewName = listNode.getViewName();
                
				// The inherited folder value is passed both to the request and to the resulting
				// ChildrenLoadedTask.
				GetListItemsRequest request = new GetListItemsRequest(
						baseURL, baseName, viewId, node.getFolderPath(), folder, viewName, selection.getSelectedNames());
						
				GetListItemsResponse response = WebServiceInvoker.invoke(SessionRegistry.getDefaultSession(), request);
				
				// errorMessage stays true unless paging info arrives, and it decides whether the
				// response's error text becomes a MessageNode.
				boolean errorMessage = true;
				GetListItemsResponseInfo listInfo = response.getListItemsInfo();
				if (listInfo != null) {
			        GetListItemsResponseInfo.PagingInfo pagingInfo = listInfo.getPagingInfo();			        
			        if (pagingInfo != null) {
			            List<ExtendedResourceItem> items = pagingInfo.getItems();
			            nextFolderLink = pagingInfo.getNextPageLink();
			            // hasNextPage is an inherited field, set from whether the page has a next
			            // link.
			            this.hasNextPage = nextFolderLink != null;
			            errorMessage = false;
	
			            if (items != null){
							for (ExtendedResourceItem extendedResourceItem : items) {							
								if (extendedResourceItem.isFolder()) {
									children.add(new FolderItemNode(node, extendedResourceItem, baseURL, baseName, selection));
								} else {
									children.add(new DocumentNode(node, extendedResourceItem, baseURL, baseName, selection));
								}
							}
			            }
			        }
				}
				if(errorMessage) {
					String errorMsg = response.getErrorMessage();
					if(errorMsg != null){
						// The error MessageNode is created with a null parent.
						children.add(new MessageNode(errorMsg, true, null));
					}
				}
			} finally {
				// Placed in the finally block so a folder node gets a result, possibly empty, even
				// when the request throws; nextFolderLink is still null in that case.
				addResult(new ChildrenLoadedTask(node, children, folder, nextFolderLink));
			}
		}
	}
}
