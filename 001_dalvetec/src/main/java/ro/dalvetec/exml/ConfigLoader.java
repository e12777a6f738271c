package ro.dalvetec.exml;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.net.protocol.http.HttpProxyArgs;

/**
 * Loads the connection settings of the options into the Java runtime at the start, before anything
 * connects: the system proxies, or the HTTP proxy the user set (<code>http.proxy.*</code> options).
 */
public final class ConfigLoader {

  /**
   * Static access only.
   */
  private ConfigLoader() {
  }

  /**
   * @param options The options of the application.
   */
  public static void load(Options options) {
    if (options.getBooleanProperty("http.proxy.system")) {
      System.setProperty("java.net.useSystemProxies", "true");
    } else if (options.getBooleanProperty("http.proxy.set")) {
      String host = options.getStringProperty("http.proxy.host");
      if (host != null && !host.isEmpty()) {
        String port = String.valueOf(options.getIntegerProperty("http.proxy.port"));
        for (String scheme : new String[] {"http", "https"}) {
          System.setProperty(scheme + ".proxyHost", host);
          System.setProperty(scheme + ".proxyPort", port);
        }
        String direct = options.getStringProperty("http.proxy.direct");
        if (direct != null && !direct.trim().isEmpty()) {
          System.setProperty("http.nonProxyHosts", direct.trim().replaceAll("[\\s,;|]+", "|"));
        }
      }
    }
    // The processes started later get the proxy of this runtime.
    HttpProxyArgs.initialize();
  }
}
