/*
 * Base for Graph requests that address a drive item by the path of its web URL.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import java.net.URL;
import java.text.MessageFormat;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;

public abstract class ItemPathRequest<T> extends QueryRequest<T> {
  private static final String ITEM_PATH_URL_TEMPLATE = "https://graph.microsoft.com/v1.0{0}:/{1}?{2}";

  private URL url;

  protected ItemPathRequest(URL url, ResultCallback<T> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.url = url;
  }

  @Override
  protected URL buildUrl() {
    return URLUtil.convertToURL(MessageFormat.format(ITEM_PATH_URL_TEMPLATE, url.getPath(), pathSuffix(), encodedQuery()));
  }
}
