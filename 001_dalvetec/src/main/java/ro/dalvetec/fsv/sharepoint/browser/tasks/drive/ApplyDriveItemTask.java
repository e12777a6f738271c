/*
 * Applies a freshly fetched drive item to the node it belongs to, as the last step of the drive
 * lookup and load tasks; a target node that is not a drive item node is left untouched.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.FolderNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.Node;
import ro.dalvetec.fsv.sharepoint.browser.nodes.drive.DriveItemNode;
import ro.dalvetec.fsv.sharepoint.browser.item.ResourceItemTask;

public class ApplyDriveItemTask extends ResourceItemTask<SpDriveItem> {

	public ApplyDriveItemTask(FolderNode parent, SpDriveItem resourceItem) {
		super(parent, resourceItem);
	}

	@Override
	public void execute() {
		Node node = getTargetNode();

		if(node instanceof DriveItemNode){
			DriveItemNode driveItemNode= (DriveItemNode)node;
			driveItemNode.updateItem(getItem());
		}
	}
}
