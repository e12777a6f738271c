/*
 * Fetches one drive item, addressed by drive id and item path, with a bodyless GET; the empty
 * pathSuffix makes the URL target the item itself.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForObject;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class DriveItemByPathRequest extends DriveItemRequest<SpDriveItem> {
  public DriveItemByPathRequest(String driveId, String itemPath, ResultCallback<SpDriveItem> callback, ErrorCallback errorCallback) {
    super(driveId, itemPath, callback, errorCallback);
  }

  @Override
  protected String pathSuffix() {
    return "";
  }

  @Override
  protected SpDriveItem fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    return sendForObject(buildUrl(), HttpMethod.GET, null, requestParams, SpDriveItem.class);
  }

  @Override
  protected Map<String, String> queryParams() {
    // Expanding listItem makes the returned item carry its list item, which CheckedOutUserCache
    // reads for the checkout user; RootDriveItemRequest overrides this without the expansion.
    return ImmutableMap.of("select", "*,publication", "$expand", "listItem");
  }
}
