/*
 * Uploads raw bytes as the content of a file named by driveItemPath under the item given by
 * itemPath. It sends them with a PUT to "<name>:/content" and returns the resulting drive item
 * with all fields and publication selected.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForObject;

import com.google.common.collect.ImmutableMap;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class UploadContentRequest extends DriveItemRequest<SpDriveItem> {
  private String driveItemPath;
  private byte[] content;

  public UploadContentRequest(String driveId, String itemPath, String driveItemPath, byte[] content,
      ResultCallback<SpDriveItem> callback, ErrorCallback errorCallback) {
    super(driveId, itemPath, callback, errorCallback);
    this.driveItemPath = driveItemPath;
    // Copies the array so later changes by the caller do not alter what is sent; a null array
    // stays null.
    this.content = Optional.ofNullable(content).map(cnt -> Arrays.copyOf(cnt, cnt.length)).orElse(null);
  }

  @Override
  protected String pathSuffix() {
    // The file path is encoded as a single component before ":/content" is appended.
    return MessageFormat.format("{0}:/content", URLUtil.encodeURIComponent(driveItemPath));
  }

  @Override
  protected SpDriveItem fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    // The bytes form the whole request body; no content type is set here.
    return sendForObject(buildUrl(), HttpMethod.PUT, content, requestParams, SpDriveItem.class);
  }

  @Override
  protected boolean hasActionSuffix() {
    return true;
  }

  @Override
  protected Map<String, String> queryParams() {
    return ImmutableMap.of("select", "*,publication");
  }
}
