package ro.dalvetec.net.protocol.http.auth;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.net.protocol.http.RewindableBody;
import ro.dalvetec.net.protocol.http.abstraction.ClientSettings;
import ro.dalvetec.net.protocol.http.abstraction.HttpAbstractionRegistry;
import ro.dalvetec.net.protocol.http.abstraction.HttpConnection;
import ro.dalvetec.net.protocol.http.abstraction.HttpMessage;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;
import ro.dalvetec.net.protocol.http.abstraction.SessionState;
import ro.dalvetec.net.protocol.http.abstraction.TokenSource;
import ro.dalvetec.net.protocol.http.client.HttpClientConfig;
import ro.dalvetec.net.protocol.http.client.HttpClientConnectionsManager;

/**
 * An HTTP session: its requests share a pool of connections and the user's credentials. A
 * session not used for half an hour is no longer valid.
 */
public class SessionConnection implements HttpConnection, SessionState {

  /** After this long without a request the session is no longer valid. */
  private static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(30);

  /**
   * An answer, with its body read into memory.
   */
  private static class BufferedMessage implements HttpMessage {
    /** The status code. */
    private final int status;
    /** The protocol. */
    private final String protocol;
    /** The URI of the request. */
    private final URI uri;
    /** The body. */
    private final byte[] body;
    /** The headers. */
    private final Header[] headers;

    /**
     * @param status The status code.
     * @param protocol The protocol.
     * @param uri The URI of the request.
     * @param body The body.
     * @param headers The headers.
     */
    BufferedMessage(int status, String protocol, URI uri, byte[] body, Header[] headers) {
      this.status = status;
      this.protocol = protocol;
      this.uri = uri;
      this.body = body;
      this.headers = headers;
    }

    @Override
    public void reset() {
      // The body is in memory: every read starts from its beginning.
    }

    @Override
    public int getStatusCode() {
      return status;
    }

    @Override
    public String getProtocol() {
      return protocol;
    }

    @Override
    public URI getUri() {
      return uri;
    }

    @Override
    public InputStream getBodyStream() {
      return new ByteArrayInputStream(body);
    }

    @Override
    public String getBodyAsString() {
      return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public Header getHeader(String name) {
      for (Header header : headers) {
        if (header.getName().equalsIgnoreCase(name)) {
          return header;
        }
      }
      return null;
    }

    @Override
    public Header[] getHeaderArray() {
      return headers.clone();
    }
  }

  /** The id of the session. */
  private final String sessionId;
  /** The settings of the session. */
  private final ClientSettings settings = new ClientSettings();
  /** When the session was last used. */
  private volatile long lastUsed = System.currentTimeMillis();
  /** The user of the last request with credentials. */
  private volatile String user;

  /**
   * @param sessionId The id of the session.
   */
  public SessionConnection(String sessionId) {
    this.sessionId = sessionId;
  }

  @Override
  public ClientSettings getClientSettings() {
    return settings;
  }

  @Override
  public boolean isValid() {
    return System.currentTimeMillis() - lastUsed < TIMEOUT_MILLIS;
  }

  @Override
  public String getUser() {
    return user;
  }

  @Override
  public HttpMessage execute(ClientSettings requestSettings, HttpMethod method, URL url, RewindableBody body,
      TokenSource tokenSource, boolean dialogAllowed, List<String> headerNames, List<String> headerValues)
      throws IOException {
    lastUsed = System.currentTimeMillis();
    RequestBuilder builder;
    try {
      builder = RequestBuilder.create(method.name()).setUri(url.toURI());
    } catch (URISyntaxException e) {
      throw new IOException(e.getMessage(), e);
    }
    if (headerNames != null) {
      for (int i = 0; i < headerNames.size(); i++) {
        if (!"Content-Length".equalsIgnoreCase(headerNames.get(i))) {
          builder.addHeader(headerNames.get(i), headerValues.get(i));
        }
      }
    }
    if (builder.getFirstHeader("User-Agent") == null) {
      builder.addHeader("User-Agent", HttpAbstractionRegistry.getInstance().getProduct());
    }
    if (tokenSource != null) {
      String token = tokenSource.getLockToken(requestSettings, url, dialogAllowed);
      if (token != null) {
        builder.addHeader("If", "(<" + token + ">)");
      }
    }
    if (body != null) {
      builder.setEntity(new InputStreamEntity(body.openStream(), body.getLength()));
    }
    ClientSettings effective = requestSettings != null ? requestSettings : settings;
    RequestConfig.Builder config = RequestConfig.custom().setMaxRedirects(Math.max(1, effective.getRedirectCount()));
    if (effective.getConnectTimeout() != ClientSettings.NOT_SET) {
      config.setConnectTimeout(effective.getConnectTimeout());
    }
    builder.setConfig(config.build());
    if (url.getUserInfo() != null) {
      user = url.getUserInfo().split(":", 2)[0];
    }
    try (CloseableHttpClient client = HttpClients.custom().useSystemProperties()
        .setConnectionManager(HttpClientConnectionsManager.getInstance().getConnectionManager(sessionId))
        .setConnectionManagerShared(true)
        .setDefaultCredentialsProvider(HttpAuthSupport.getInstance().getCredentialsProvider())
        // The cookies of the host (a session or sign-in cookie) go back with its next requests.
        .setDefaultCookieStore(HttpClientConfig.getCookieStoreManager().getCookieStore(url.getHost()))
        .build();
        CloseableHttpResponse response = client.execute(builder.build())) {
      HttpEntity entity = response.getEntity();
      byte[] content = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
      int status = response.getStatusLine().getStatusCode();
      if (status >= 400) {
        throw new HttpException(status, status + " " + response.getStatusLine().getReasonPhrase() + ": " + url,
            new String(content, StandardCharsets.UTF_8));
      }
      org.apache.http.Header[] all = response.getAllHeaders();
      HttpMessage.Header[] headers = new HttpMessage.Header[all.length];
      for (int i = 0; i < all.length; i++) {
        headers[i] = new HttpMessage.Header(all[i].getName(), all[i].getValue());
      }
      try {
        return new BufferedMessage(status, response.getStatusLine().getProtocolVersion().toString(), url.toURI(),
            content, headers);
      } catch (URISyntaxException e) {
        throw new IOException(e.getMessage(), e);
      }
    }
  }
}
