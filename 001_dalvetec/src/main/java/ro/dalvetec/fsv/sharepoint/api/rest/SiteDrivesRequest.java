/*
 * Lists the drives of a site from the site's drives endpoint, with id, name, webUrl and driveType
 * selected, as one DataPage per call.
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

public class SiteDrivesRequest extends GraphRequest<DataPage<SpDrive>> {
  private static final String DRIVES_URL_TEMPLATE =
      "https://graph.microsoft.com/v1.0/sites/{0}/drives?select=id,name,webUrl,driveType";

  /**
   * Used only for its TypeFactory, to describe the generic DataPage<SpDrive> result type to the
   * HTTP client.
   */
  private ObjectMapper mapper = new ObjectMapper();
  private String siteId;

  public SiteDrivesRequest(String siteId, ResultCallback<DataPage<SpDrive>> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.siteId = siteId;
  }

  @Override
  protected DataPage<SpDrive> fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    if (siteId == null) {
      // Fails before the URL is built, since a null id would otherwise be formatted as the text
      // "null".
      throw new IOException("Unable to detect drive. Invalid site id.");
    }
    return sendForType(buildUrl(), HttpMethod.GET, null, requestParams,
        mapper.getTypeFactory().constructParametricType(DataPage.class, SpDrive.class));
  }

  @Override
  protected URL buildUrl() {
    // The id is component-encoded before insertion; the null branch only keeps null away from the
    // encoder.
    String escapedSiteId = siteId != null ? URLUtil.encodeURIComponent(siteId) : null;
    return URLUtil.convertToURL(MessageFormat.format(DRIVES_URL_TEMPLATE, escapedSiteId));
  }
}
