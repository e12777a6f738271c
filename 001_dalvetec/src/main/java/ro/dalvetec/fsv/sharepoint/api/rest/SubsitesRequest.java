/*
 * Lists the direct subsites of a site as one DataPage of SpSite from the site's "sites" endpoint.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForType;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class SubsitesRequest extends GraphRequest<DataPage<SpSite>> {
  private static final String SUBSITES_URL_TEMPLATE = "https://graph.microsoft.com/v1.0/sites/{0}/sites";

  /**
   * Only supplies the TypeFactory that describes DataPage<SpSite> to the HTTP client.
   */
  private ObjectMapper mapper = new ObjectMapper();

  private String siteId;

  public SubsitesRequest(String siteId, ResultCallback<DataPage<SpSite>> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.siteId = siteId;
  }

  @Override
  protected DataPage<SpSite> fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    if (siteId == null) {
      // Stops before the URL is built or anything is sent when the id is null.
      throw new IOException("Unable to detect subsite. Invalid site id.");
    }
    return sendForType(buildUrl(), HttpMethod.GET, null, requestParams, mapper.getTypeFactory().constructParametricType(DataPage.class, SpSite.class));
  }

  @Override
  protected URL buildUrl() {
    // The id is component-encoded before insertion; the null branch only keeps null away from the
    // encoder, since fetchResult already rejects a null id.
    String escapedSiteId = siteId != null ? URLUtil.encodeURIComponent(siteId) : null;
    return URLUtil.convertToURL(MessageFormat.format(SUBSITES_URL_TEMPLATE, escapedSiteId));
  }
}
