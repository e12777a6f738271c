/*
 * Adds query-string support to GraphRequest: subclasses give a path suffix and a parameter map,
 * and encodedQuery turns the map into the text used by URL builders such as ItemPathRequest.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import java.text.MessageFormat;
import java.util.Map;
import java.util.stream.Collectors;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;

public abstract class QueryRequest<T> extends GraphRequest<T> {
  protected QueryRequest(ResultCallback<T> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
  }

  protected abstract String pathSuffix();

  protected abstract Map<String, String> queryParams();

  protected String encodedQuery() {
    // Each key and value is encoded separately, and the pairs are joined with "&" in the map's
    // iteration order; an empty map yields an empty string.
    return queryParams().entrySet().stream()
        .map(entry ->
            MessageFormat.format("{0}={1}",
                URLUtil.encodeURIComponent(entry.getKey()),
                URLUtil.encodeURIComponent(entry.getValue())
            )).collect(Collectors.joining("&"));
  }
}
