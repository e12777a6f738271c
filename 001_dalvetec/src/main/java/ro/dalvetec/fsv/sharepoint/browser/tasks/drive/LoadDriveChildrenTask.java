/*
 * Loads the items of a list in one request and hands them to the tree as a single ResultNodesTask.
 * Folder items become FolderItemNode children and all others become DocumentNode children; a
 * failed request yields one error MessageNode instead. Both callbacks write into the same local
 * list, which is passed on after GetListItems.run() returns.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.DataPage;
import ro.dalvetec.fsv.sharepoint.api.rest.GetListItems;
import ro.dalvetec.fsv.sharepoint.api.rest.SpListItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.DocumentNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.FolderItemNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.ListNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.MessageNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.Node;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.ListNodeTask;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.ResultNodesTask;

/**
 * Tasks that loads all children of a list.
 * <p>
 * It is a simplified loading tasks.
 * </p>
 * 
 */
public class LoadDriveChildrenTask extends ListNodeTask {

	public LoadDriveChildrenTask(TaskContext taskContext, ListNode nodelist) {
		super(taskContext, nodelist);
	}

	@Override
	public void run() {
	   final List<Node> children = new ArrayList<>();
	   final String listId = this.node.getId();
	   // The list node's description serves as the base URL of the list request.
	   final String listBaseUrl = this.node.getDescription();

        // When the exception carries no message, the localized connection-failure text is shown
        // instead.
        final ErrorCallback onError = ex -> {
            final String errorMessage = Optional.ofNullable(ex.getMessage())
                .orElse(messages.getString("Could_not_connect_to_server"));
            children.add(new MessageNode(errorMessage, true, this.node));
        };
        final ResultCallback<DataPage<SpListItem>> onSuccess = spListItemList -> {
            final List<SpListItem> items = spListItemList.getValues();
            // Only the values of the returned page are read and its next link is not followed; a
            // null values list leaves the children empty.
            if(items != null) {
                for (final SpListItem item : items) {
                    final URL itemUrl = URLUtil.convertToURL(item.getUrl());
                    if(item.isFolder()) {
                        final FolderItemNode newNode = new FolderItemNode(node, item, itemUrl, listId, null);
                        children.add(newNode);
                    } else {
                        final DocumentNode newNode = new DocumentNode(node, item, itemUrl, listId, null);
                        children.add(newNode);
                    }
                }
            }
        };
        new GetListItems(listBaseUrl, listId, onSuccess, onError).run();
        // Added after the request whatever the callbacks did, so the list node gets a result even
        // when nothing was loaded.
        addResult(new ResultNodesTask(node, children));
    }

}
