package ro.dalvetec.fsv.sharepoint.api.rest;

import static ro.dalvetec.fsv.sharepoint.api.core.HttpClient.sendForType;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * Lists the children of a drive item, or of a folder below it, one page at a time.
 */
public class ListDriveItemChildren extends DriveItemRequest<DataPage<SpDriveItem>> {

  /** A folder path below the item, <code>null</code> for the item itself. */
  private final String folder;

  /**
   * @param driveId The drive.
   * @param itemPath The item id, or "root".
   * @param folder A folder path below the item, <code>null</code> for the item itself.
   * @param callback Receives the page of children.
   * @param errorCallback Receives the error.
   */
  public ListDriveItemChildren(String driveId, String itemPath, String folder,
      ResultCallback<DataPage<SpDriveItem>> callback, ErrorCallback errorCallback) {
    super(driveId, itemPath, callback, errorCallback);
    this.folder = folder;
  }

  @Override
  protected boolean hasActionSuffix() {
    return folder != null && !folder.isEmpty();
  }

  @Override
  protected String pathSuffix() {
    return hasActionSuffix() ? URLUtil.encodeURIComponent(folder) + ":/children" : "children";
  }

  @Override
  protected Map<String, String> queryParams() {
    return ImmutableMap.of("select", "*,publication");
  }

  @Override
  protected DataPage<SpDriveItem> fetchResult(Map<RequestParam, String> requestParams) throws Exception {
    return sendForType(buildUrl(), HttpMethod.GET, null, requestParams,
        new ObjectMapper().getTypeFactory().constructParametricType(DataPage.class, SpDriveItem.class));
  }
}
