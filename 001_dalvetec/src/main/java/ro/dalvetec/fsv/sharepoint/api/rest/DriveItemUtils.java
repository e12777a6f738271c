/*
 * Static helpers that each build one request with a fresh ResultHolder, run it and read the result
 * back. A null result stands for failure, while the ErrorCallback receives the details.
 * undoCheckOut chains two requests: it fetches the item to get its URL, then sends the
 * undo-checkout call.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.api.core.EmptyResponse;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultHolder;
import ro.dalvetec.net.protocol.sharepoint.SharePointUtil;

public class DriveItemUtils {

  private DriveItemUtils() {
    // Throwing here also stops instantiation through reflection.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Returns null without any request, and without calling errorCallback, when the URL is not
   * recognized as a SharePoint Online URL.
   */
  public static SpDriveItem fetchItem(URL url, ErrorCallback errorCallback) {
    SpDriveItem result = null;
    if (SharePointUtil.isSpoUrl(url)) {
      ResultHolder<SpDriveItem> callback = new ResultHolder<>();
      DriveItemByUrlRequest driveItemByUrlRequest = new DriveItemByUrlRequest(url, callback, errorCallback);
      driveItemByUrlRequest.run();
      result = callback.getResult();
    }
    return result;
  }

  public static boolean undoCheckOut(URL fileURL, ErrorCallback errorCallback) {
    SpDriveItem spDriveItem = fetchItem(fileURL, errorCallback);
    if (spDriveItem != null) {
      // Uses the URL reported by the service, not the URL passed in.
      String driveItemUrl = spDriveItem.getUrl();

      // Site url is not set in order to guess it from the file url.
      String siteUrl = null;
      ResultHolder<EmptyResponse> callback = new ResultHolder<>();
      UndoCheckOutRequest driveItemByUrlRequest = new UndoCheckOutRequest(siteUrl, driveItemUrl, callback, errorCallback);
      driveItemByUrlRequest.run();
      // The request yields EmptyResponse on success, so a non-null result means the checkout was
      // undone.
      return callback.getResult() != null;
    }
    // Reached when fetchItem returned null, for example for a URL that is not SharePoint Online.
    return false;
  }

  /**
   * Unlike fetchItem, renameItem and deleteItem run no URL check before sending.
   */
  public static boolean renameItem(URL fileURL, String newName, ErrorCallback errorCallback) {
    ResultHolder<SpDriveItem> callback = new ResultHolder<>();
    RenameDriveItem renameDriveItem = new RenameDriveItem(fileURL, newName, callback, errorCallback);
    renameDriveItem.run();
    return callback.getResult() != null;
  }

  public static boolean deleteItem(URL fileURL, ErrorCallback errorCallback) {
    ResultHolder<EmptyResponse> callback = new ResultHolder<>();
    DeleteDriveItem deleteDriveItem = new DeleteDriveItem(fileURL, callback, errorCallback);
    deleteDriveItem.run();
    return callback.getResult() != null;
  }

  /**
   * @param url The URL of a drive item.
   * @param errorCallback Receives the error.
   * @return The item, <code>null</code> when it cannot be fetched.
   */
  public static SpDriveItem getDriveItem(URL url, ErrorCallback errorCallback) {
    return fetchItem(url, errorCallback);
  }
}
