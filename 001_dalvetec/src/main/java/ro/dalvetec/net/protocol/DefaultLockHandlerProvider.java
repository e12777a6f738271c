/*
 * Picks a lock handler from the URL protocol: http and https get an HttpLockHandler, file gets a
 * FileLockHandler, and any other protocol, or any URL while installing from external sources is
 * inhibited, gets null.
 */
package ro.dalvetec.net.protocol;

import java.net.URL;

import ro.dalvetec.exml.plugin.lock.LockHandler;
import ro.dalvetec.exml.plugin.lock.LockHandlerBase;
import ro.dalvetec.net.protocol.file.FileLockHandler;
import ro.dalvetec.net.protocol.http.HttpLockHandler;

/**
 * Default LockHandlerProvider- add a lock only for http, https and file protocol.
 */
public class DefaultLockHandlerProvider implements LockHandlerProvider {

  @Override
  public LockHandler getLockHandler(URL url) {
    LockHandlerBase result = null;
    String protocol = url.getProtocol();
    if (("http".equals(protocol) || "https".equals(protocol) || "file".equals(protocol))
        && !Installer.isInstallFromExternalSourcesInhibited()) {
      if("file".equals(protocol)) {
        String isEclipsePlugin = System.getProperty("com.valtevik.is.eclipse.plugin");
        // Only the exact value "true" suppresses the file handler, so an unset property still
        // gives a FileLockHandler.
        if (!"true".equals(isEclipsePlugin)) {
          result = new FileLockHandler();
        }
      }  else {
        result = new HttpLockHandler();
      }
    }
    return result;
  }
}
