/*
 * Finds a site from its web URL in two steps. First it tries a direct lookup through
 * SiteByPathRequest. When that yields null, it runs a Graph search over all sites and matches the
 * results by webUrl. Both steps share this request's callbacks and request parameter map.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForType;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class SiteSearchRequest extends GraphRequest<SpSite> {
  private static final String SITE_SEARCH_URL = "https://graph.microsoft.com/v1.0/sites?search=*";

  private ObjectMapper mapper = new ObjectMapper();

  private String siteUrl;

  public SiteSearchRequest(String siteUrl, ResultCallback<SpSite> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.siteUrl = siteUrl;
  }

  @Override
  protected SpSite fetchResult(Map<RequestParam, String> requestParams) throws Exception {

    // Runs the nested request in-line through execute with the same parameter map.
    SpSite result = new SiteByPathRequest(siteUrl, this.resultCallback, this.errorCallback).execute(requestParams);

    if (result == null) {
      DataPage<SpSite> searchSites = sendForType(buildUrl(), HttpMethod.GET, null, requestParams,
          mapper.getTypeFactory().constructParametricType(DataPage.class, SpSite.class));
      // A null page, or a page without values, becomes an empty list, so the loop finds nothing
      // and null is returned.
      List<SpSite> sites = Optional.ofNullable(searchSites).map(DataPage::getValues).orElse(Collections.emptyList());

      for (SpSite site : sites) {
        // Only the values of the returned page are checked; the first site whose webUrl equals
        // siteUrl wins.
        if (Equaler.verifyEquals(site.getWebUrl(), siteUrl)) {
          return site;
        }
      }
    }

    return result;
  }

  @Override
  protected URL buildUrl() {
    return URLUtil.convertToURL(SITE_SEARCH_URL);
  }
}
