package ro.dalvetec.net.protocol.http;

import java.net.URL;

/**
 * Resolves information for a URL.
 */
public interface ResponseHeaderResolver {
  /**
   * 
   * @param url the URL to resolve the information for.
   * 
   * @return the information resolved for the URL.
   */
  HttpProxyArgs.ProxyInfo resolveHeader(URL url);
}
