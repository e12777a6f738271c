package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.send;

import java.net.URL;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.EmptyResponse;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * Checks out a drive item, given by its drive and id.
 */
public class CheckoutDriveItem extends GraphRequest<EmptyResponse> {

  /** The drive. */
  private final String driveId;
  /** The item id. */
  private final String itemId;

  /**
   * @param driveId The drive.
   * @param itemId The item id.
   * @param callback Told when the item is checked out.
   * @param errorCallback Receives the error.
   */
  public CheckoutDriveItem(String driveId, String itemId, ResultCallback<EmptyResponse> callback,
      ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.driveId = driveId;
    this.itemId = itemId;
  }

  @Override
  protected URL buildUrl() {
    return URLUtil.convertToURL(GRAPH_URL + "drives/" + URLUtil.encodeURIComponent(driveId)
        + "/items/" + URLUtil.encodeURIComponent(itemId) + "/checkout");
  }

  @Override
  protected EmptyResponse fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    send(buildUrl(), HttpMethod.POST, null, requestParams);
    return EmptyResponse.instance();
  }
}
