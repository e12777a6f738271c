/*
 * Fetches the root item of a drive by fixing the item path to "root".
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;

public class RootDriveItemRequest extends DriveItemByPathRequest {
  public RootDriveItemRequest(String driveId, ResultCallback<SpDriveItem> callback, ErrorCallback errorCallback) {
    super(driveId, "root", callback, errorCallback);
  }

  @Override
  protected Map<String, String> queryParams() {
    // Drops the listItem expansion that DriveItemByPathRequest asks for, keeping only the field
    // selection.
    return ImmutableMap.of("select", "*,publication");
  }
}
