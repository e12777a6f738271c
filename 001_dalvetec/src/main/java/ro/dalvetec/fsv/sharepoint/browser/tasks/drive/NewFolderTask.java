/*
 * Creates a folder under a drive item. On success it queues an AddNodeTask that inserts a
 * DriveItemNode for the new folder under the same node; on failure the task fails with the
 * exception text.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.CreateFolderRequest;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.drive.DriveItemNode;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskType;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.AddNodeTask;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.NodeActionTask;

public class NewFolderTask extends NodeActionTask<DriveItemNode> {
	public NewFolderTask(TaskContext taskContext, DriveItemNode node, String folder) {
	  super(taskContext, node, folder);
	}

	@Override
	public void run() {
	    // Read once, so the request and the new child node use the same drive URL.
	    final String driveUrl = node.getDriveUrl();

	    final ResultCallback<SpDriveItem> onSuccess = spDriveItem -> {
          this.addResult(new AddNodeTask(node, new DriveItemNode(node, spDriveItem, driveUrl)));
      };
	    final ErrorCallback onError = ex -> fail(ex.getMessage());

	    final String id = node.getDriveItem().getId();
      // folderName is an inherited field; the parent folder is addressed by its drive item ID.
      final CreateFolderRequest request = new CreateFolderRequest(driveUrl, id, folderName, onSuccess, onError);
      request.run();
	}

	@Override
	public TaskType getTaskType() {
		return TaskType.NEW_FOLDER_TASK;
	}	
}
