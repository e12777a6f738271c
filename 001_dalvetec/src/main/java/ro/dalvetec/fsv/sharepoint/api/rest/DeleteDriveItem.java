package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.send;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.EmptyResponse;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * Deletes a drive item given by its URL.
 */
public class DeleteDriveItem extends ItemPathRequest<EmptyResponse> {

  /**
   * @param url The URL of the item.
   * @param callback Told when the item is deleted.
   * @param errorCallback Receives the error.
   */
  public DeleteDriveItem(URL url, ResultCallback<EmptyResponse> callback, ErrorCallback errorCallback) {
    super(url, callback, errorCallback);
  }

  @Override
  protected String pathSuffix() {
    // An empty suffix addresses the item itself.
    return "";
  }

  @Override
  protected Map<String, String> queryParams() {
    return Collections.emptyMap();
  }

  @Override
  protected EmptyResponse fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    send(buildUrl(), HttpMethod.DELETE, null, requestParams);
    // The answer has no body. Returning normally is what signals success.
    return EmptyResponse.instance();
  }
}
