package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.DriveItemByPathRequest;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.drive.DriveItemNode;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.LoadItemsTask;

/**
 * Fetches the drive item of the selected node by its ID and applies the returned item to the
 * node.
 */
public class LoadDriveItemTask extends LoadItemsTask<DriveItemNode> {

  /**
   * Task constructor.
   *
   * @param taskContext Task context
   * @param selectedNode Selected node
   * @param listName List name
   */
	public LoadDriveItemTask(TaskContext taskContext, DriveItemNode selectedNode, String listName) {
		super(taskContext, selectedNode, listName);
	}

	@Override
	protected void loadItems() {
        final ResultCallback<SpDriveItem> onSuccess = spDriveItem -> {
            final ApplyDriveItemTask applyDriveTask = new ApplyDriveItemTask(node, spDriveItem);
            this.addResult(applyDriveTask);
        };
        // Failure only fails the task with the exception text; no dialog is shown.
        final ErrorCallback onError = ex -> this.fail(ex.getMessage());
        final DriveItemByPathRequest driveItemByPathRequest = new DriveItemByPathRequest(node.getDriveUrl(), node.getDriveItem().getId(), onSuccess, onError);
        driveItemByPathRequest.run();
    }
}
