/*
 * Loads one page of a drive folder's children and delivers it through a ChildrenLoadedTask that
 * also carries the link to the next page. Each returned item becomes a DriveItemNode that shares
 * the parent's drive URL. A failed request delivers a single error MessageNode in place of the
 * page. The request is built from the node's drive URL, its item ID and the inherited folder
 * value.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.DataPage;
import ro.dalvetec.fsv.sharepoint.api.rest.ListDriveItemChildren;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.MessageNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.Node;
import ro.dalvetec.fsv.sharepoint.browser.nodes.drive.DriveItemNode;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.ChildListTask;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.ChildrenLoadedTask;

/**
 * Task that loads the nodes children of a directory.
 * 
 * @see ChildrenLoadedTask
 * 
 * 
 */
public class LoadDriveItemPageTask extends ChildListTask<DriveItemNode> {

  /**
   * Task constructor.
   *
   * @param taskContext Task context
   * @param node Drive item node
   * @param fileName The file name
   */
	public LoadDriveItemPageTask(TaskContext taskContext, DriveItemNode node, String fileName) {
		super(taskContext, node, fileName);
	}

	@Override
	public void run() {
        final ErrorCallback onErrorCallback = exception -> {
            final List<Node> children = new ArrayList<>();
            // A null exception message falls back to the localized connection-failure text.
            final String errorMessage = Optional.ofNullable(exception.getMessage())
                .orElse(messages.getString("Could_not_connect_to_server"));
            children.add(new MessageNode(errorMessage, true, this.node));
            addResult(new ChildrenLoadedTask(node, children, folder, null));
        };
        
        final String driveUrl = node.getDriveUrl();        
        final ResultCallback<DataPage<SpDriveItem>> onSuccessCallback = spDriveItemPage -> {
            final List<SpDriveItem> spDriveItems = spDriveItemPage.getValues();
            // Passed unchanged to ChildrenLoadedTask together with the page's nodes.
            final String nextPageUrl = spDriveItemPage.getNextLink();
            final List<Node> children = new ArrayList<>();
            // When the page has no values list, no ChildrenLoadedTask is added for this success.
            if(spDriveItems != null) {
              for (final SpDriveItem spDriveItem : spDriveItems) {
                // Each child takes the parent's drive URL, which the drive tasks read back through
                // getDriveUrl when they build their requests.
                final DriveItemNode driveItemNode = new DriveItemNode(node, spDriveItem, driveUrl);
                children.add(driveItemNode);
              }
              addResult(new ChildrenLoadedTask(node, children, folder, nextPageUrl));
            }
        };
        
        final ListDriveItemChildren listDriveItemChildren =
            new ListDriveItemChildren(driveUrl, node.getDriveItem().getId(), folder, onSuccessCallback, onErrorCallback);
        listDriveItemChildren.run();
    }
}
