package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.StringUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.ResourceDescriptor;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.controllers.ai.AiGenerator;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.newfile.NewFileDialog;
import ro.dalvetec.exml.editor.open.EditorOpener;
import ro.dalvetec.exml.editor.pagetext.template.TemplateContentFilter;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.fsv.sharepoint.api.callback.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.callback.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.DriveItemUtils;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.api.rest.SpParentRef;
import ro.dalvetec.fsv.sharepoint.api.rest.UploadContentRequest;
import ro.dalvetec.net.protocol.sharepoint.SharePointUrls;
import ro.dalvetec.template.EditorTemplateWithContent;
import ro.dalvetec.template.TemplateContentInfo;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Creates a new file on SharePoint and opens it into a new editor.
 */
public final class SharePointFileCreator {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(SharePointFileCreator.class.getName());

  /**
   * Utility class.
   */
  private SharePointFileCreator() {
  }

  /**
   * Opens a new-file dialog to create a new file in the SharePoint location associated with the given node.
   *
   * @param nodeProvider      The node currently selected in the Maps Manager.
   * @param uploadContentMode Determines what content should be uploaded to SharePoint (the dialog
   *                          takes no upload mode: unused).
   * @param pairing           A preconfigured pairing to generate the content from a template.
   * @param contentSource     A {@link ResourceDescriptor} of the topic/element from which to take the content.
   * @param editorOpener      An {@link EditorOpener} component to open the SharePoint file.
   * @return The URL of the newly created file.
   */
  public static URL newSharePointFile(SelectedNodeProvider nodeProvider, int uploadContentMode,
      TemplateContentFilter pairing, ResourceDescriptor contentSource,
      EditorOpener editorOpener) {

    // Upload and lookup errors are shown to the user rather than thrown.
    ErrorCallback errorCallback = error -> ApplicationContext.getInstance().showErrorMessage(error.getMessage());

    // The href is resolved against the node's base, so the new file lands beside the referenced
    // file.
    URL resolvedSharePointUrl = resolveUrl(nodeProvider.getNode());

    // Load provided file in order to open the new file in the same directory.
    SpParentRef parentRef = Optional.ofNullable(DriveItemUtils.getDriveItem(resolvedSharePointUrl, errorCallback))
        .map(SpDriveItem::getParentReference)
        .orElse(null);

    // Stays null when the parent folder is unknown or the dialog is not confirmed.
    URL sharePointUrl = null;
    // If the drive item or its parent reference cannot be found, no dialog appears and null is
    // returned.
    if (parentRef != null) {
      NewFileDialog dialog = NewFileDialog.getInstance();

      // Name of the initially selected element (if any).
      Optional<ResourceDescriptor> contentSourceOpt = Optional.ofNullable(contentSource);
      // Set selected name only when not null.
      ClipboardUtil.invokeAndWait(()-> contentSourceOpt.map(n -> n.getName()).ifPresent(dialog::setFileName));
      // SharePoint storage.
      dialog.setStorageType(1);
      // The file is created only when showDialog returns 1.
      if (dialog.showDialog() == 1) {
        // Compute content
        String content = generateContent(dialog, pairing, resolvedSharePointUrl);

        // Upload the content to the new file.
        sharePointUrl = uploadFile(dialog.getFileName(), content, parentRef, errorCallback);

        // Try to generate content using AI.
        URL finalSharePointUrl = sharePointUrl;
        // Opening and AI generation run on the event thread, and only after a successful upload.
        // An IOException is only logged, and the URL is still returned.
        if (finalSharePointUrl != null) {
          ClipboardUtil.invokeAndWait(() -> {
            try {
              editorOpener.open(finalSharePointUrl);
              AiGenerator.generateIntoFile(content, dialog.getSelectedTemplate(), finalSharePointUrl);
            } catch (IOException e) {
              log.error("Error when opening the new SharePoint file to generate its content using AI.", e);
            }
          });
        }
      }
    }
    return sharePointUrl;
  }

  /**
   * Generates the content using the selected template (if any) or an empty string.
   *
   * @param dialog  The new-file dialog
   * @param pairing The pairing (if present) to use for content generation.
   * @param url     The URL of the document being processed.
   * @return The generated or empty content.
   */
  private static String generateContent(NewFileDialog dialog, TemplateContentFilter pairing, URL url) {
    // With no selected template, an empty string is uploaded.
    String content = "";
    EditorTemplate template = dialog.getSelectedTemplate();
    if (template != null) {
      try {
        String urlStr = url.toExternalForm();
        // The selected template is cast to EditorTemplateWithContent, so any other type fails
        // here.
        TemplateContentInfo contentInfo = ((EditorTemplateWithContent) template).getContentInfo(urlStr);
        content = contentInfo != null ? contentInfo.getContent() : null;
        // The default filter sets the root id and title from the dialog values.
        if (pairing == null) {
          pairing = new TemplateContentFilter() {
            @Override
            public String filter(String content, String urlStr) {
              return HrefResolver.updateRootId("", dialog.getTopicId(), content);
            }
          };
        }
        // Null template content is replaced by an empty string before filtering.
        content = pairing.filter(content != null ? content : "", urlStr);
      } catch (IOException | CancelledException e) {
        // The error is shown and content keeps whatever value it had before the failure.
        ApplicationContext.getInstance().showErrorMessage(e.getMessage());
      }
    }
    return content;
  }

  /**
   * Upload a file.
   *
   * @param fileName      File name.
   * @param content       Content.
   * @param parentRef     Parent reference.
   * @param errorCallback Error callback.
   *
   * @return The URL of the uploaded file.
   */
  private static URL uploadFile(String fileName, String content, SpParentRef parentRef,
      ErrorCallback errorCallback) {
    ResultCallback<SpDriveItem> uploadCallback = new ResultCallback<>();
    // Content is encoded as UTF-8 bytes for the upload.
    UploadContentRequest uploadRequest = new UploadContentRequest(parentRef.getDriveId(), parentRef.getId(), fileName,
        StringUtil.convertStringToByteArray(content, "UTF-8"),
        uploadCallback, errorCallback);
    uploadRequest.run();

    // A null result, for example after a failed upload, gives a null URL.
    SpDriveItem result = uploadCallback.getResult();
    URL resultUrl = null;
    if (result != null) {
      resultUrl = SharePointUrls.toSpoUrl(result);
    }
    return resultUrl;
  }

  /**
   * Resolves the node's path in order to load the SharePoint URL and associated properties.
   *
   * @param node The XML element from Maps Manager.
   * @return The URL that must be resolved.
   */
  private static URL resolveUrl(AuthorNode node) {
    URL currentPath;
    currentPath = node.getXMLBaseURL();
    // Elements with an href resolve it against the XML base URL; other nodes use the base URL
    // itself.
    if (node instanceof AuthorElement) {
      String href = DitaElementUtil.getAttributeValue((AuthorElement) node, "href", false);
      if (href != null) {
        currentPath = URLUtil.convertToURL(URLUtil.makeAbsolute(currentPath.toExternalForm(), href));
      }
    }
    return currentPath;
  }

}
