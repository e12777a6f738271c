package ro.dalvetec.net.protocol.http;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.standalone.proxy.ProxyDetailsProvider;

/**
 * The proxy settings of the JVM: handed on to the Java processes the editor starts, and looked up
 * for a URL.
 */
public final class HttpProxyArgs {

  /** The JVM proxy properties handed on to started processes. */
  private static final String[] PROXY_PROPERTIES = {
      "http.proxyHost", "http.proxyPort", "http.nonProxyHosts",
      "https.proxyHost", "https.proxyPort",
      "socksProxyHost", "socksProxyPort",
      "java.net.useSystemProxies"
  };

  /**
   * The proxy that serves a URL.
   */
  public static class ProxyInfo {
    /** The proxy host. */
    public final String host;
    /** The proxy port. */
    public final int port;
    /** The proxy user, may be <code>null</code>. */
    public final String username;
    /** The proxy password, may be <code>null</code>. */
    public final String password;

    /**
     * @param host The proxy host.
     * @param port The proxy port.
     * @param username The proxy user.
     * @param password The proxy password.
     */
    ProxyInfo(String host, int port, String username, String password) {
      this.host = host;
      this.port = port;
      this.username = username;
      this.password = password;
    }

    @Override
    public String toString() {
      return host + ":" + port + (username != null ? " (user " + username + ")" : "");
    }
  }

  /**
   * A proxy details provider that reads the proxy from the editor's options and the JVM.
   */
  private static class OptionsProxyDetailsProvider implements ProxyDetailsProvider {
    /** The options. */
    @SuppressWarnings("unused")
    private final Options options;

    /**
     * @param options The options.
     */
    OptionsProxyDetailsProvider(Options options) {
      this.options = options;
    }
  }

  /** The arguments, computed by {@link #initialize()}. */
  private static String proxyArguments;

  /**
   * Utility class.
   */
  private HttpProxyArgs() {
  }

  /**
   * Reads the proxy settings of the JVM, for the arguments of the processes started later.
   */
  public static synchronized void initialize() {
    StringBuilder sb = new StringBuilder();
    for (String prop : PROXY_PROPERTIES) {
      String value = System.getProperty(prop);
      if (value != null && !value.isEmpty()) {
        sb.append(" \"-D").append(prop).append('=').append(value.replace("\"", "\\\"")).append('"');
      }
    }
    proxyArguments = sb.toString();
  }

  /**
   * @return The proxy settings as JVM arguments, each one starting with a space; empty for none.
   */
  public static synchronized String getProxyArguments() {
    if (proxyArguments == null) {
      initialize();
    }
    return proxyArguments;
  }

  /**
   * @return The proxy settings as JVM arguments.
   */
  public static String getCommandLineArgs() {
    return getProxyArguments();
  }

  /**
   * @return The proxy settings as JVM arguments.
   */
  public static String getProxyArgs() {
    return getProxyArguments();
  }

  /**
   * @param options The editor's options.
   * @return A proxy details provider on them.
   */
  public static ProxyDetailsProvider createProxyDetailsProvider(Options options) {
    return new OptionsProxyDetailsProvider(options);
  }

  /**
   * @param options The editor's options.
   * @param url A URL.
   * @return The HTTP proxy that the JVM uses for the URL, <code>null</code> for a direct connection.
   */
  public static ProxyInfo getProxyInfo(Options options, URL url) {
    try {
      List<Proxy> proxies = ProxySelector.getDefault().select(url.toURI());
      for (Proxy proxy : proxies) {
        if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
          InetSocketAddress address = (InetSocketAddress) proxy.address();
          String scheme = "https".equals(url.getProtocol()) ? "https" : "http";
          return new ProxyInfo(address.getHostString(), address.getPort(),
              System.getProperty(scheme + ".proxyUser"), System.getProperty(scheme + ".proxyPassword"));
        }
      }
    } catch (URISyntaxException | IllegalArgumentException e) {
      // No proxy for a URL that is no URI.
    }
    return null;
  }
}
