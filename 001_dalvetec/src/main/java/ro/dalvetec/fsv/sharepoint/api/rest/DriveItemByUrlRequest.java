/*
 * Fetches one drive item from its web URL. ItemPathRequest turns the URL's path into a Graph path
 * address, and this class adds an empty suffix, a bodyless GET and the query fields.
 * DriveItemUtils.fetchItem is the caller shown here.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class DriveItemByUrlRequest extends ItemPathRequest<SpDriveItem> {
  public DriveItemByUrlRequest(URL url, ResultCallback<SpDriveItem> callback, ErrorCallback errorCallback) {
    super(url, callback, errorCallback);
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
    // Same fields as DriveItemByPathRequest, including the listItem expansion; being a HashMap,
    // the order of the two parameters in the query string is not fixed.
    Map<String, String> queryParams = new HashMap<>();
    queryParams.put("select", "*,publication");
    queryParams.put("$expand", "listItem");
    return queryParams;
  }
}
