/*
 * Creates a child folder under a drive item by POSTing a JSON body to the item's "children"
 * endpoint, and returns the created item. The base DriveItemRequest builds the URL from the suffix
 * and query parameters given here.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForObject;

import com.google.common.collect.ImmutableMap;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Optional;

import ro.dalvetec.basic.util.StringUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class CreateFolderRequest extends DriveItemRequest<SpDriveItem> {
  private static final String FOLDER_BODY_TEMPLATE =
      "'{'\"name\":\"{0}\", \"folder\":'{ }', \"@microsoft.graph.conflictBehavior\":\"rename\"'}'";

  private String folderName;

  public CreateFolderRequest(String driveId, String itemPath, String folderName,
      ResultCallback<SpDriveItem> callback, ErrorCallback errorCallback) {
    super(driveId, itemPath, callback, errorCallback);
    this.folderName = folderName;
  }

  private String buildBody() {
    // A null folder name becomes an empty string.
    return MessageFormat.format(FOLDER_BODY_TEMPLATE, Optional.ofNullable(folderName).orElse(""));
  }

  @Override
  protected String pathSuffix() {
    return "children";
  }

  @Override
  protected SpDriveItem fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    // Adds the header to the caller's map before sending.
    requestParams.put(RequestParam.CONTENT_TYPE, "application/json");
    return sendForObject(buildUrl(), HttpMethod.POST, StringUtil.convertStringToByteArray(buildBody(), "UTF-8"), requestParams, SpDriveItem.class);
  }

  @Override
  protected Map<String, String> queryParams() {
    return ImmutableMap.of("select", "*,publication");
  }
}
