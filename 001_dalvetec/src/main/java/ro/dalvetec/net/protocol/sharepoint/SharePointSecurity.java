package ro.dalvetec.net.protocol.sharepoint;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultHolder;
import ro.dalvetec.fsv.sharepoint.api.rest.DriveItemByUrlRequest;
import ro.dalvetec.fsv.sharepoint.api.rest.RequestException;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.security.manager.SandboxSecurityManagerInstaller;

/**
 * Security helpers used to run SharePoint calls in a privileged context.
 * <p>
 * The drive item targeted by an spo URL is fetched and the host of its URL is compared with
 * the hosts of the SharePoint Online connections found in the options.
 * If they match, the operation can be performed in a privileged block.
 * </p>
 */
public class SharePointSecurity {
  /**
   * Utility class SharePointSecurity can't be instantiated!
   */
  private SharePointSecurity() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * @param privAction The privileged action to run.
   * @param <T> The action result type.
   * @return The result of the privileged action.
   * @throws IOException Fail to run.
   */
  public static <T> T runPrivileged(PrivilegedExceptionAction<T> privAction) throws IOException {
    // An IOException from the action reaches the caller unchanged. Other failures, including
    // unwrapped PrivilegedActionException causes, are wrapped in an IOException.
    try {
      return Sandbox.runInSafeConnectContext(privAction);
    } catch (PrivilegedActionException e) {
      Exception exception = e.getException();
      if (exception instanceof IOException) {
        throw ((IOException) exception);
      } 
      throw new IOException(exception);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  /**
   * @param url An URL
   * @return <code>true</code> if the security is enabled and the host of the drive item
   *         identified by the URL matches a configured SharePoint Online connection.
   * @throws IOException Access failed
   */
  public static boolean isAllowedSharePointHost(URL url) throws IOException {
    boolean isAllowedSharePointHost = false;
    // With security disabled this returns false without fetching anything.
    if (!SandboxSecurityManagerInstaller.isSecurityDisabled()) {
      // WE HAVE A SANDBOX !
      SpDriveItem sharePointDrive = null;
      // Issues a drive-item request on every call; callers run this before each response and each
      // output stream.
      sharePointDrive = fetchDriveItem(url);
      if (sharePointDrive != null) {
        String host = URLUtil.convertToURL(sharePointDrive.getUrl()).getHost();
        DBConnectionInfo[] connections = (DBConnectionInfo[]) Options.getInstance()
            .getObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, DBConnectionInfo.class);
        if (connections != null) {
          search_match: for (DBConnectionInfo connectionInfo : connections) {
            // Only "SharePoint Online" connections whose host field is null are considered; their
            // host is taken from the stored URL.
            if ("SharePoint Online".equals(connectionInfo.getDriverName())
                && connectionInfo.getHost() == null) {
              String sharePointDriveUrl = connectionInfo.getURL();
              if (sharePointDriveUrl != null) {
                URL dbConnectionUrl = URLUtil.convertToURL(sharePointDriveUrl);
                // Exact string comparison of host names; port and path are ignored.
                if (dbConnectionUrl != null && dbConnectionUrl.getHost().equals(host)) {
                  isAllowedSharePointHost = true;
                  // The first matching connection is enough.
                  break search_match;
                }
              }
            }
          }
        }
      }
    }
    return isAllowedSharePointHost;
  }

  /**
   * @param httpUrl An URL in spo format
   * @return The drive item identified by provided SharePoint spo url
   * @throws IOException Something went wrong
   */
  private static SpDriveItem fetchDriveItem(URL httpUrl) throws IOException {
    SpDriveItem sharePointDrive = null;
    // A non-spo URL returns null without any request, so it is never allowed.
    if (SharePointUtil.isSpoUrl(httpUrl)) {
      ResultHolder<SpDriveItem> resourceHolder = new ResultHolder<>();
      ExceptionCatcher errorHandler = new ExceptionCatcher();
      DriveItemByUrlRequest req = new DriveItemByUrlRequest(httpUrl, resourceHolder, errorHandler);
      // Errors are reported through the callback, not thrown, so they are checked after run
      // returns.
      req.run();

      Throwable error = errorHandler.getError();
      if (error != null) {
        // Unwraps a RequestException so an underlying IOException reaches the caller directly.
        if (error instanceof RequestException && error.getCause() != null)
          error = error.getCause();

        if (error instanceof IOException) 
          throw ((IOException) error);
        else
          throw new IOException(error);
      }

      // Can be null when no error was reported and no item was produced.
      sharePointDrive = resourceHolder.getResult();
    }
    return sharePointDrive;
  }

  /**
   * Keeps only the last error reported.
   */
  private static class ExceptionCatcher implements ErrorCallback {
    Exception error;

    @Override
    public void onError(Exception exception) {
      this.error = exception;
    }

    public Exception getError() {
      return error;
    }
  }
}
