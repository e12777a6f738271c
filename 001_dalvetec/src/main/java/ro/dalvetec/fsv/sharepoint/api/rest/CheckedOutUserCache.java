/*
 * Resolves the display name of the user who has a drive item checked out, and caches it by item
 * URL. getCheckedOutUser reads the checkout user id from the item's list item and looks it up in
 * the user list of the item's own site through SiteUserRequest. When that lookup fails with HTTP
 * 404, the error handler repeats it against the "root" site. evictCache drops one entry. All
 * public methods synchronize on the single instance, while the cache itself is static.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultHolder;

public class CheckedOutUserCache {

  /**
   * Built with no size limit or expiry, so an entry stays until evictCache removes it.
   */
  private static final Cache<String, String> CACHE = CacheBuilder.newBuilder().build();

  private static final Logger LOG = LoggerFactory.getLogger(CheckedOutUserCache.class.getName());

  private static final int NOT_FOUND = 404;

  public static CheckedOutUserCache getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Returns null for items that are not checked out and when neither lookup yields a user; such
   * misses are not cached, so the next call queries again.
   */
  public synchronized String getCheckedOutUser(SpDriveItem driveItem) {

    // Early exit. Not checked out.
    if (!driveItem.isCheckedOut()) {
      return null;
    }

    String driveItemUrl = driveItem.getUrl();
    String result = CACHE.getIfPresent(driveItemUrl);

    if (result == null) {
      // If the item's site does not know the user, look it up in the root site.
      AtomicReference<SpUser> lookAheadResult = new AtomicReference<>();
      SpListItem listItem = driveItem.getListItem();
      final String checkOutUser = listItem.getCheckOutUser();
      // Only a RequestException whose cause is an HttpException with reason code 404 triggers the
      // root-site retry; errors of that retry and all other errors are only logged.
      ErrorCallback userLookupErrorHandler = new ErrorCallback() {
        @Override
        public void onError(Exception ex) {
          if ((ex instanceof RequestException)
              && (ex.getCause() instanceof HttpException)
              && (NOT_FOUND == ((HttpException) ex.getCause()).getReasonCode())) {
            ResultHolder<SpUser> callback = new ResultHolder<>();
            GraphRequest checkoutRequest = new SiteUserRequest("root", checkOutUser, callback, taskError -> LOG.warn(taskError.getMessage(), taskError));
            checkoutRequest.run();
            SpUser spUser = callback.getResult();
            lookAheadResult.set(spUser);
          } else {
            LOG.warn(ex.getMessage(), ex);
          }
        }
      };

      ResultHolder<SpUser> callback = new ResultHolder<>();
      GraphRequest checkoutRequest = new SiteUserRequest(listItem.getParentRef().getSiteID(), checkOutUser, callback, userLookupErrorHandler);
      checkoutRequest.run();

      // A root-site result set by the error handler wins; otherwise the direct lookup's result is
      // used.
      if (lookAheadResult.get() == null) {
        lookAheadResult.set(callback.getResult());
      }

      if (lookAheadResult.get() != null) {
        // The cached value is the Title field of the user list entry.
        result = lookAheadResult.get().getFields().getTitle();
        if (LOG.isDebugEnabled()) {
          LOG.debug("Caching for URL: {" + driveItemUrl + "} - checked out user: {" + result + "}");
        }
        CACHE.put(driveItemUrl, result);
      }
    }
    return result;
  }

  /**
   * Forces the next getCheckedOutUser for this item's URL to query the service again.
   */
  public synchronized void evictCache(SpDriveItem driveItem) {
    String driveItemUrl = driveItem.getUrl();
    String result = CACHE.getIfPresent(driveItemUrl);
    if (result != null) {
      CACHE.invalidate(driveItemUrl);
    }
  }

  public synchronized void cleanUp() {
    CACHE.cleanUp();
  }

  /**
   * Holder idiom: the instance is created when InstanceHolder is first loaded, that is, on the
   * first getInstance call.
   */
  private static class InstanceHolder {
    private static CheckedOutUserCache INSTANCE = new CheckedOutUserCache();
  }
}
