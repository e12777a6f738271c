package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * Renames a drive item, given by its URL or by its drive and id.
 */
public class RenameDriveItem extends GraphRequest<SpDriveItem> {

  /** The URL of the item, or <code>null</code>. */
  private final URL url;
  /** The drive, when the item is given by id. */
  private final String driveId;
  /** The item id. */
  private final String itemId;
  /** The new name. */
  private final String newName;

  /**
   * @param url The URL of the item.
   * @param newName The new name.
   * @param callback Receives the renamed item.
   * @param errorCallback Receives the error.
   */
  public RenameDriveItem(URL url, String newName, ResultCallback<SpDriveItem> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.url = url;
    this.driveId = null;
    this.itemId = null;
    this.newName = newName;
  }

  /**
   * @param driveId The drive.
   * @param itemId The item id.
   * @param newName The new name.
   * @param callback Receives the renamed item.
   * @param errorCallback Receives the error.
   */
  public RenameDriveItem(String driveId, String itemId, String newName, ResultCallback<SpDriveItem> callback,
      ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.url = null;
    this.driveId = driveId;
    this.itemId = itemId;
    this.newName = newName;
  }

  @Override
  protected URL buildUrl() {
    if (url != null) {
      return URLUtil.convertToURL("https://graph.microsoft.com/v1.0" + url.getPath() + ":");
    }
    return URLUtil.convertToURL(GRAPH_URL + "drives/" + URLUtil.encodeURIComponent(driveId)
        + "/items/" + URLUtil.encodeURIComponent(itemId));
  }

  @Override
  protected SpDriveItem fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    requestParams.put(RequestParam.CONTENT_TYPE, "application/json");
    byte[] body = new JSONObject().put("name", newName).toString().getBytes(StandardCharsets.UTF_8);
    return sendForObject(buildUrl(), HttpMethod.PATCH, body, requestParams, SpDriveItem.class);
  }
}
