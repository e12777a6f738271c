package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.send;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * Checks out a drive item given by its URL.
 */
public class CheckoutByUrl extends ItemPathRequest<Void> {

  /**
   * @param url The URL of the item.
   * @param callback Told when the item is checked out (with no result).
   * @param errorCallback Receives the error.
   */
  public CheckoutByUrl(URL url, ResultCallback<Void> callback, ErrorCallback errorCallback) {
    super(url, callback, errorCallback);
  }

  @Override
  protected String pathSuffix() {
    return "checkout";
  }

  @Override
  protected Map<String, String> queryParams() {
    return Collections.emptyMap();
  }

  @Override
  protected Void fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    send(buildUrl(), HttpMethod.POST, null, requestParams);
    return null;
  }
}
