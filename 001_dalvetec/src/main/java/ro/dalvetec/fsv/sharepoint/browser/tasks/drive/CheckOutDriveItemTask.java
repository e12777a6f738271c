package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import java.text.MessageFormat;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.api.core.EmptyResponse;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.CheckoutDriveItem;
import ro.dalvetec.fsv.sharepoint.browser.nodes.NodeState;
import ro.dalvetec.fsv.sharepoint.browser.nodes.drive.DriveItemNode;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskType;

/**
 * Check out a drive item.
 */
public class CheckOutDriveItemTask extends DriveItemLookupTask {

  /**
   * Task constructor.
   *
   * @param taskContext Task context
   * @param node Node
   */
  public CheckOutDriveItemTask(TaskContext taskContext, DriveItemNode node) {
    super(taskContext, node);
  }

  @Override
  public TaskType getTaskType() {
    return TaskType.CHECK_OUT_TASK;
  }

  @Override
  public void run() {
    // Nodes that have not finished loading are ignored, with no request and no message.
    if (node != null && node.getState() == NodeState.COMPLETE) {
      // Success re-runs the inherited lookup so the node shows the checked-out state; the
      // EmptyResponse itself is not read.
      final ResultCallback<EmptyResponse> onSuccess = data -> super.run();

      // Failure shows a dialog and leaves the node unchanged.
      final ErrorCallback onError = ex -> ApplicationContext.getInstance().showErrorMessage(
        buildCheckOutErrorMessage(ex), messages.getString("Check_in"));

      final CheckoutDriveItem checkoutDriveItem =
          new CheckoutDriveItem(node.getDriveUrl(), node.getDriveItem().getId(), onSuccess, onError);
      checkoutDriveItem.run();

    } // -- end if -- //
  }

  /**
   * Build an error message that explains the reason it could not be checked out.
   *
   * @param exception Exception
   * @return Error message
   */
  private String buildCheckOutErrorMessage(Exception exception) {
    StringBuilder builder = new StringBuilder();
    // The node's name fills the message placeholder.
    builder.append(MessageFormat.format(messages.getString("Document_cannot_be_checked_out"), getItemName()));
    builder.append("\n");
    builder.append(messages.getString("Check_out_failure_explanation"));

    final String exceptionMsg = exception.getMessage();
    // An exception without a message gets no Reason section.
    if (exceptionMsg != null) {
      builder.append("\n\n");
      builder.append(messages.getString("Reason"));
      builder.append(": ");
      builder.append(exceptionMsg);
    }
    return builder.toString();
  }
}
