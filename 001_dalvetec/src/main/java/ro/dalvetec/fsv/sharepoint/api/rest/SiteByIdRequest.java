/*
 * Fetches one SharePoint site by its Graph site id with a bodyless GET to the sites endpoint.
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

public class SiteByIdRequest extends GraphRequest<SpSite> {
  private static final String SITE_URL_TEMPLATE = "https://graph.microsoft.com/v1.0/sites/{0}";

  private String siteId;

  public SiteByIdRequest(String siteId, ResultCallback<SpSite> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.siteId = siteId;
  }

  @Override
  protected SpSite fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    return sendForObject(buildUrl(), HttpMethod.GET, null, requestParams, SpSite.class);
  }

  @Override
  protected URL buildUrl() {
    // The id is inserted as given, without encoding; MessageFormat turns a null id into the text
    // "null".
    return URLUtil.convertToURL(MessageFormat.format(SITE_URL_TEMPLATE, siteId));
  }
}
