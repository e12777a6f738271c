package ro.dalvetec.net.protocol;

import java.net.URL;

import ro.dalvetec.exml.plugin.lock.LockHandler;

/**
 * interface used to get a LockHandler.
 */
public interface LockHandlerProvider {
  
  /**
   * Obtain the default lock handler for the url.
   * @return LockHandler 
   */
  LockHandler getLockHandler(URL url);
  
}
