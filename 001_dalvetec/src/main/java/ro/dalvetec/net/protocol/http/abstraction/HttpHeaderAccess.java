package ro.dalvetec.net.protocol.http.abstraction;

import java.util.Enumeration;

import ro.dalvetec.net.protocol.http.abstraction.headers.ResponseHeader;

/**
 * Interface to access headers from an HTTP response.
 *
 */
public interface HttpHeaderAccess extends HttpMessage {
  /**
   * Returns all the header names (as a @java.util.Enumeration).
   *
   * @return the header names.
   */
  public Enumeration<String> listHeaderNames();
  
  /**
   * @param name The name of the header to search for, for example: Content-Type
   * @return the headers with the given name.
   */
  public Enumeration<ResponseHeader> getHeaders(final String name);
    
  /**
   * @return the most relevant WebDAV lock info - localized.
   */
  public LockInfo getLockInfo(final String localized);
  /**
   * @return the WebDAV lock info found in the given headers.
   */
  public LockInfo findLockInfo(final Enumeration<ResponseHeader> headers, final String localized);
}
