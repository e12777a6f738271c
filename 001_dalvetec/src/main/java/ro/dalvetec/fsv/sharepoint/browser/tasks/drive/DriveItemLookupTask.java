/*
 * Re-reads one drive item from the server by drive URL and item ID, and queues an
 * ApplyDriveItemTask to refresh the node with it. The drive check-out and discard tasks re-run
 * this inherited lookup after their own request succeeds.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.DriveItemByPathRequest;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.drive.DriveItemNode;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.NodeLookupTask;

public class DriveItemLookupTask extends NodeLookupTask<DriveItemNode> {
	public DriveItemLookupTask(TaskContext taskContext, DriveItemNode node) {
		super(taskContext, node);
	}

	@Override
	protected void loadItem() {
        // A failed request marks the task failed with the exception text, which may be null.
        final ErrorCallback errorCallback = exception -> this.fail(exception.getMessage());
        final ResultCallback<SpDriveItem> onSuccessCallback = spDriveItem -> this.addResult(new ApplyDriveItemTask(node, spDriveItem));

        final DriveItemByPathRequest driveItemByPathRequest = new DriveItemByPathRequest(node.getDriveUrl(), node.getDriveItem().getId(), onSuccessCallback, errorCallback);
        driveItemByPathRequest.run();
	}

	@Override
	protected String getItemName() {
		return node.getName();
	}
}
