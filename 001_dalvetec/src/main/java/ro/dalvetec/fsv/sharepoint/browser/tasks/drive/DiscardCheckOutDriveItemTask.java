package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import java.text.MessageFormat;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.api.core.EmptyResponse;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.UndoCheckOutRequest;
import ro.dalvetec.fsv.sharepoint.browser.nodes.NodeState;
import ro.dalvetec.fsv.sharepoint.browser.nodes.drive.DriveItemNode;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskType;

/**
 * Discard the check out status for a drive item.
 */
public class DiscardCheckOutDriveItemTask extends DriveItemLookupTask {

  /**
   * The account name.
   */
  private String accountName;

  /**
   * Task constructor.
   *
   * @param taskContext Task context
   * @param node Node
   * @param accountName Account name
   */
  public DiscardCheckOutDriveItemTask(TaskContext taskContext, DriveItemNode node, String accountName) {
    super(taskContext, node);
    this.accountName = accountName;
  }

  @Override
  public TaskType getTaskType() {
    return TaskType.CHECK_IN_TASK;
  }

  @Override
  public void run() {
    // Nodes that have not finished loading are ignored, with no request and no message.
    if (node != null && node.getState() == NodeState.COMPLETE) {
      // The drive item's URL, not its ID, identifies the item to the undo request, together with
      // the account name.
      final String itemId = node.getDriveItem().getUrl();

      // Executes on successful discard check out.
      final ResultCallback<EmptyResponse> discardCheckOutCallback = iResult -> super.run();

      // Executes on error.
      final ErrorCallback errorCallback = exception ->
          ApplicationContext.getInstance().showErrorMessage(
            buildErrorMessage(exception), messages.getString("Discard_check_out"));

      // Success re-runs the inherited lookup so the node reflects the discarded check-out; failure
      // only reports and leaves the node as it was.
      final UndoCheckOutRequest undoCheckOutRequest =
          new UndoCheckOutRequest(accountName, itemId, discardCheckOutCallback, errorCallback);
      undoCheckOutRequest.run();

    } // -- end if -- //
  }

  /**
   * Build an error message that explains the reason the check out could not be discarded.
   *
   * @param exception Exception
   * @return Error message
   */
  private String buildErrorMessage(Exception exception) {
    StringBuilder builder = new StringBuilder();
    // The node's name fills the message placeholder.
    builder.append(MessageFormat.format(messages.getString("Document_check_out_cannot_be_discarded"), getItemName()));
    builder.append("\n");
    builder.append(messages.getString("Discard_check_out_failure_explanation"));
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
