/*
 * Reads one entry of a site's User Information List by item id, giving the SpUser that
 * CheckedOutUserCache turns into a display name.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForObject;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class SiteUserRequest extends GraphRequest<SpUser> {
  private static final String USER_ITEM_URL_TEMPLATE =
          "https://graph.microsoft.com/v1.0/sites/{0}/lists(''User Information List'')/items/{1}";

  private String siteId;

  private String itemId;

  public SiteUserRequest(String siteId, String itemId, ResultCallback<SpUser> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.siteId = siteId;
    this.itemId = itemId;
  }

  @Override
  protected SpUser fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    return sendForObject(buildUrl(), HttpMethod.GET, null, requestParams, SpUser.class);
  }

  @Override
  protected URL buildUrl() {
    return URLUtil.convertToURL(MessageFormat.format(USER_ITEM_URL_TEMPLATE, siteId, itemId));
  }
}
