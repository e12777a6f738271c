/*
 * Discards a document's check-out through the lists web service and, when the server confirms it,
 * re-runs the inherited list item lookup to refresh the node. A refused discard is reported in an
 * error dialog with the document's full path and, if the response has one, the server's reason.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.lists;

import java.net.URL;
import java.text.MessageFormat;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.browser.nodes.DocumentNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.NodeState;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskType;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.fsv.sharepoint.webservice.lists.undocheckout.ListItemUndoCheckOutRequest;
import ro.dalvetec.fsv.sharepoint.webservice.lists.undocheckout.ListItemUndoCheckOutResponse;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;

public class DiscardCheckOutListItemTask extends ListItemLookupTask {
	public DiscardCheckOutListItemTask(TaskContext taskContext, DocumentNode node) {
		super(taskContext, node);
	}

	@Override
	public TaskType getTaskType() {
		return TaskType.DISCARD_CHECK_OUT_TASK;
	}

	@Override
	public void run() {
		// Nodes that are not yet in the COMPLETE state are skipped without feedback.
		if(node != null && node.getState() == NodeState.COMPLETE) {
			boolean success=false;
			StringBuilder errorBuilder=new StringBuilder();
			try {
				URL baseURL = node.getBaseUrl();
				String itemUrl=node.getItemUrl();
	
				// A null item URL sends nothing and leaves the error text empty, so no dialog
				// follows.
				if(itemUrl!=null){
					ListItemUndoCheckOutRequest request = new ListItemUndoCheckOutRequest(
							baseURL, itemUrl);
	
					ListItemUndoCheckOutResponse response = WebServiceInvoker.invoke(SessionRegistry.getDefaultSession(), request);
					// Only this response flag decides success; the error text is read only when
					// the flag is false.
					success=response.isUndoCheckedOut();
					
					if(success){
					  super.run();
					} else {
						errorBuilder.append(MessageFormat.format(messages.getString("Document_check_out_cannot_be_discarded"), node.getFullPath()));
						errorBuilder.append("\n");
						errorBuilder.append(messages.getString("Discard_check_out_failure_explanation"));
						String errorMsg = response.getErrorMessage();
						if(errorMsg != null){
							errorBuilder.append("\n\n");
							errorBuilder.append(messages.getString("Reason"));
							errorBuilder.append(": ");
							errorBuilder.append(errorMsg);
						}
					}
				}
			} finally {
				// The length check keeps a missing item URL, or an exception thrown by the
				// request, from opening an empty dialog.
				if (!success && errorBuilder.length() > 0) {
					ApplicationContext.getInstance().showErrorMessage(
						errorBuilder.toString(), messages.getString("Discard_check_out"));
				}
				
			}
		}
	}
}
