package ro.dalvetec.fsv.sharepoint.browser.tasks.drive;

import java.text.MessageFormat;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.api.callback.ApiResultHolder;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.DataPage;
import ro.dalvetec.fsv.sharepoint.api.rest.NameFilterRequest;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.api.rest.UploadContentRequest;
import ro.dalvetec.fsv.sharepoint.browser.nodes.drive.DriveItemNode;
import ro.dalvetec.fsv.sharepoint.browser.tasks.TaskContext;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.AddNodeTask;
import ro.dalvetec.fsv.sharepoint.browser.tasks.common.NewItemTask;

/**
 * Task that creates a document inside a directory.
 */
public class NewDocumentTask extends NewItemTask<DriveItemNode> {
    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(NewDocumentTask.class.getName());

	/**
	 * Creates a new document task.
	 * 
     * @param taskContext The task context
	 * @param parent The parent node
	 * @param name The name of the document node
	 * @param content The content of the document node
	 */
	public NewDocumentTask(TaskContext taskContext, DriveItemNode parent, String name, String content) {
		super(taskContext, parent, name, content);
	}
	
	/**
	 * Creates a new document task for a binary file.
	 * 
     * @param taskContext The task context
	 * @param parent The parent node
	 * @param name The name of the document node
	 * @param content The binary content of the document node
	 */
	public NewDocumentTask(TaskContext taskContext, DriveItemNode parent, String name, byte[] content) {
		super(taskContext, parent, name, content);
	}

	/**
	 * Uploads the content as a new drive item under this node; success adds the created node to
	 * the tree, failure shows a dialog titled with the New_document text.
	 */
	@Override
	protected void createDocument(String fullDocumentPath, boolean appendMode) {
        final ErrorCallback errorCallback = exception -> {
            final StringBuilder errorMessage =
                new StringBuilder(MessageFormat.format(messages.getString("Cannot_create_document"), fullDocumentPath));
            final String message = exception.getMessage();
            if (message != null) {
                errorMessage.append("\n\n");
                errorMessage.append(messages.getString("Reason"));
                errorMessage.append(": ");
                errorMessage.append(message);
            }
            ApplicationContext.getInstance().showErrorMessage(
                errorMessage.toString(), messages.getString("New_document"));
        };
        final ResultCallback<SpDriveItem> uploadContentCallback = spDriveItem -> {
            // The new node takes this node's drive URL, so later requests on it go to the same
            // drive.
            final DriveItemNode newNode = new DriveItemNode(node, spDriveItem, node.getDriveUrl());
            // AddNodeTask receives the inverse of appendMode.
            addResult(new AddNodeTask(node, newNode, !appendMode));
        };

        // This node's drive item ID anchors the upload; the content is the text or bytes given to
        // the constructor.
        final UploadContentRequest uploadContentRequest = new UploadContentRequest(node.getDriveUrl(), node.getDriveItem().getId(), fullDocumentPath, this.content, uploadContentCallback, errorCallback);
        uploadContentRequest.run();
    }

    @Override
    protected boolean hasChildren(String name) {
        // Query errors are only logged at debug level, so a failed lookup reads as no match.
        final ErrorCallback onError = exc -> {
            if (logger.isDebugEnabled()) {
                logger.debug(exc.toString(), exc);
            }
        };
        // The holder is read as soon as run() returns; if it is still empty the answer is false.
        final ApiResultHolder<DataPage<SpDriveItem>> resultHolder = new ApiResultHolder<>();
        new NameFilterRequest(node.getDriveUrl(), node.getDriveItem().getId(), name, resultHolder, onError).run();
        // A null result, a null value list or an empty list all give false; one match gives true.
        return Optional.ofNullable(resultHolder.getResult())
            .map(DataPage::getValues).map(list -> !list.isEmpty())
            .orElse(Boolean.FALSE);
    }

}
