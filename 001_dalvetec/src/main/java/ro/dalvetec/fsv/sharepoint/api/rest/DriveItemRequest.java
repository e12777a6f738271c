package ro.dalvetec.fsv.sharepoint.api.rest;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;

/**
 * A request on an item of a drive: <code>drives/{drive}/items/{item}</code>, followed by the
 * path suffix of the request and its query.
 *
 * @param <T> The type of the result.
 */
public abstract class DriveItemRequest<T> extends QueryRequest<T> {

  /** The drive. */
  protected final String driveId;
  /** The item id, or "root". */
  protected final String itemPath;

  /**
   * @param driveId The drive.
   * @param itemPath The item id, or "root".
   * @param callback Receives the result.
   * @param errorCallback Receives the error.
   */
  protected DriveItemRequest(String driveId, String itemPath, ResultCallback<T> callback, ErrorCallback errorCallback) {
    super(callback, errorCallback);
    this.driveId = driveId;
    this.itemPath = itemPath;
  }

  /**
   * @return <code>true</code> when the suffix is a path below the item ("item:/path"), not a
   * segment ("item/children").
   */
  protected boolean hasActionSuffix() {
    return false;
  }

  @Override
  protected URL buildUrl() {
    StringBuilder url = new StringBuilder(GRAPH_URL).append("drives/").append(URLUtil.encodeURIComponent(driveId));
    if ("root".equals(itemPath)) {
      url.append("/root");
    } else {
      url.append("/items/").append(URLUtil.encodeURIComponent(itemPath));
    }
    String suffix = pathSuffix();
    if (suffix != null && !suffix.isEmpty()) {
      url.append(hasActionSuffix() ? ":/" : "/").append(suffix);
    }
    String query = encodedQuery();
    if (!query.isEmpty()) {
      url.append('?').append(query);
    }
    return URLUtil.convertToURL(url.toString());
  }
}
