package ro.dalvetec.net.protocol.http;

import java.net.URL;

import ro.dalvetec.exml.plugin.lock.LockHandlerBase;
import ro.dalvetec.net.protocol.http.abstraction.LockInfo;

/**
 * Controls the lock/unlock of resources in webdav
 */
public abstract class WebdavLockHandler extends LockHandlerBase {

  /**
   * @return the lock information for the given URL.
   */
  public abstract LockInfo getLockInfo(URL currentURL);

  
  /**
   * Lock timeout. Its unit is left to the implementations.
   */
  public abstract long getTimeout();
}
