package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForType;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * Reads the items of a list, with their fields.
 */
public class GetListItems extends GraphRequest<DataPage<SpListItem>> {

  /** The URL of the site the list belongs to. */
  private final String siteUrl;
  /** The list id. */
  private final String listId;

  /**
   * @param siteUrl The URL of the site the list belongs to (a Graph site URL).
   * @param listId The list id.
   * @param callback Receives the page of items.
   * @param errorCallback Receives the error.
   */
  public GetListItems(String siteUrl, String listId, ResultCallback<DataPage<SpListItem>> callback,
      ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.siteUrl = siteUrl;
    this.listId = listId;
  }

  @Override
  protected URL buildUrl() {
    String base = siteUrl.endsWith("/") ? siteUrl : siteUrl + "/";
    return URLUtil.convertToURL(base + "lists/" + URLUtil.encodeURIComponent(listId) + "/items?expand=fields");
  }

  @Override
  protected DataPage<SpListItem> fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    return sendForType(buildUrl(), HttpMethod.GET, null, requestParams,
        new ObjectMapper().getTypeFactory().constructParametricType(DataPage.class, SpListItem.class));
  }
}
