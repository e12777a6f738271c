/*
 * Resolves a site from a URL by passing that URL's path to the Graph "sites/root:" path address.
 * SiteSearchRequest tries this first and falls back to a search when it yields null.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import java.net.URL;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.HttpClient;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class SiteByPathRequest extends GraphRequest<SpSite> {
  private static final String SITE_PATH_URL_TEMPLATE = "https://graph.microsoft.com/v1.0/sites/root:%s";

  private String url;

  public SiteByPathRequest(String url, ResultCallback<SpSite> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.url = url;
  }

  @Override
  protected SpSite fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    // With no path to address, no request is sent and null is returned.
    SpSite result = null;
    if (buildUrl() != null) {
      result = HttpClient.sendForObject(buildUrl(), HttpMethod.GET, null, requestParams, SpSite.class);
    }
    return result;
  }

  @Override
  protected URL buildUrl() {
    URL result = null;
    String sitePath = URLUtil.convertToURL(url).getPath();
    if (!sitePath.isEmpty()) {
      result = URLUtil.convertToURL(String.format(SITE_PATH_URL_TEMPLATE, sitePath));
    }
    return result;
  }
}
