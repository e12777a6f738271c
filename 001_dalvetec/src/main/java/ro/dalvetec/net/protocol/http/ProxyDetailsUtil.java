package ro.dalvetec.net.protocol.http;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.standalone.proxy.ProxyDetailsProvider;

/**
 * Gives the proxy details provider of the editor's options.
 */
public final class ProxyDetailsUtil {

  /**
   * Utility class.
   */
  private ProxyDetailsUtil() {
  }

  /**
   * @param options The editor's options.
   * @return A proxy details provider on them.
   */
  public static ProxyDetailsProvider getProxyDetailsProvider(Options options) {
    return HttpProxyArgs.createProxyDetailsProvider(options);
  }
}
