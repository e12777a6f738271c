/*
 * Checks in a document through the lists web service, using the comment and check-in type given at
 * construction. On success it re-runs the inherited list item lookup so the node shows its new
 * state. A refused check-in is reported in an error dialog that names the document's full path
 * and, when the response has one, the server's reason.
 */
package ro.dalvetec.fsv.sharepoint.browser.tasks.lists;

import java.net.URL;
import java.text.MessageFormat;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.browser.nodes.DocumentNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.NodeState;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkin.CheckInInfo;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkin.CheckInRequest;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkin.CheckInResponse;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;

public class CheckInListItemTask extends ListItemLookupTask {
	private final CheckInInfo checkInInfo;

	public CheckInListItemTask(TaskContext taskContext, DocumentNode node, CheckInInfo checkInInfo) {
		super(taskContext, node);
		
		this.checkInInfo = checkInInfo;
	}

	@Override
	public void run() {
		// Only a fully loaded node is checked in; otherwise nothing happens.
		if (node != null && node.getState() == NodeState.COMPLETE) {
			boolean success = false;
			StringBuilder errorBuilder = new StringBuilder();
		
			try {
				URL baseURL = node.getBaseUrl();
				String itemUrl = node.getItemUrl();
				// Without an item URL no request is sent and no dialog appears, because the error
				// text stays empty.
				if (itemUrl != null) {
					CheckInRequest request = new CheckInRequest(
							baseURL, itemUrl, checkInInfo.getComment(), checkInInfo.getCheckinType());
							
					CheckInResponse response = WebServiceInvoker.invoke(SessionRegistry.getDefaultSession(), request);
					success = response.isCheckedIn();
		
					if (success) {
						super.run();
					} else {
						errorBuilder.append(MessageFormat.format(messages.getString("Document_cannot_be_checked_in"), node.getFullPath()));
						errorBuilder.append("\n");
						errorBuilder.append(messages.getString("Check_in_failure_explanation"));
						
						String errorMessage = response.getErrorMessage();
						if (errorMessage != null) {
							errorBuilder.append("\n\n");
							errorBuilder.append(messages.getString("Reason"));
							errorBuilder.append(": ");
							errorBuilder.append(errorMessage);
						}
					}
				}
			} finally {
				// The dialog shows only when text was built, so an exception from the request
				// propagates without a dialog.
				if (!success && errorBuilder.length() > 0) {
					ApplicationContext.getInstance().showErrorMessage(
							errorBuilder.toString(), messages.getString("Check_in"));
				}
			}
		}
	}
}
