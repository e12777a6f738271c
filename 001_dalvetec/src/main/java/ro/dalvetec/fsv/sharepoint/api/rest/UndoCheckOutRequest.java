/*
 * Undoes a file checkout through the site's SharePoint REST endpoint rather than Graph. It POSTs
 * to getfilebyserverrelativeurl(...)/undocheckout() with a verbose-JSON Accept header and reports
 * success as the shared EmptyResponse. The site part of the URL comes from siteUrl when given, and
 * is otherwise inferred from the file URL. Error bodies are parsed by ErrorParsingRequest.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.send;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.EmptyResponse;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

public class UndoCheckOutRequest extends ErrorParsingRequest<EmptyResponse> {
  /**
   * '' yields a literal apostrophe, so the file path ends up inside '...' as an OData string.
   */
  private static final String UNDO_CHECKOUT_URL_TEMPLATE = "https://{0}/_api/web/getfilebyserverrelativeurl(''{1}'')/undocheckout()";

  private String fileUrl;
  private String siteUrl;

  public UndoCheckOutRequest(String siteUrl, String fileUrl, ResultCallback<EmptyResponse> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.siteUrl = siteUrl;
    this.fileUrl = fileUrl;
  }

  @Override
  protected EmptyResponse fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    requestParams.put(RequestParam.ACCEPT, "application/json;odata=verbose");
    send(buildUrl(), HttpMethod.POST, null, requestParams);
    // Reached only if send returns normally; no response body is read.
    return EmptyResponse.instance();
  }

  @Override
  protected URL buildUrl() {
    URL fileURL = URLUtil.convertToURL(fileUrl);
    // Path only, kept percent-encoded as it appears in the file URL, with apostrophes doubled for
    // the OData string literal.
    String serverRelativeUrl = fileURL.getPath().replace("'", "''");

    String siteHost;
    if (siteUrl != null) {
      URL siteURL = URLUtil.convertToURL(siteUrl);
      siteHost = siteURL.getHost() + siteURL.getPath();
    } else {
      siteHost = extractSiteHost(fileURL);
    }

    return URLUtil.convertToURL(MessageFormat.format(UNDO_CHECKOUT_URL_TEMPLATE, siteHost, serverRelativeUrl));
  }

  private static String extractSiteHost(URL fileURL) {
    if (fileURL == null) {
      return null;
    }

    String siteHost = null;
    try {
      Pattern siteRoot = Pattern.compile("(.*?)\\/Shared%20Documents\\/");
      Matcher m = siteRoot.matcher(fileURL.toExternalForm());
      if (m.find()) {
        String siteRootUrl = m.group(1);
        if (siteRootUrl != null) {
          URL siteURL = URLUtil.convertToURL(siteRootUrl);
          siteHost = siteURL.getHost() + siteURL.getPath();
        }
      }
    } catch (Throwable ignore) {
    }
    if (siteHost == null) {
      siteHost = fileURL.getHost();
    }

    return siteHost;
  }
}
