package ro.dalvetec.net.protocol.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import ro.dalvetec.net.protocol.http.abstraction.ClientSettings;
import ro.dalvetec.net.protocol.http.abstraction.HttpAbstractionRegistry;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * An HTTP connection that also speaks WebDAV (PROPFIND, MKCOL, LOCK...): the request is sent
 * with the Apache HTTP client when its answer is first asked for; the body written to the output
 * stream is sent with it.
 */
public class WebdavHttpURLConnection extends HttpURLConnection implements WebdavConnection {

  /** The body written by the caller. */
  private ByteArrayOutputStream body;
  /** The status of the answer, -1 before the request is sent. */
  private int status = -1;
  /** The reason phrase of the answer. */
  private String reason;
  /** The headers of the answer. */
  private final List<Header> headers = new ArrayList<>();
  /** The body of the answer. */
  private byte[] content = new byte[0];
  /** The settings of the client. */
  private final ClientSettings clientSettings = new ClientSettings();

  /**
   * @param url The URL.
   */
  public WebdavHttpURLConnection(URL url) {
    super(url);
  }

  /**
   * @param url The URL.
   * @param method The method, for example "PROPFIND".
   */
  public WebdavHttpURLConnection(URL url, String method) {
    super(url);
    this.method = method;
  }

  @Override
  public void setRequestMethod(String newMethod) throws ProtocolException {
    if (connected) {
      throw new ProtocolException("Already connected");
    }
    try {
      HttpMethod.valueOf(newMethod);
    } catch (IllegalArgumentException e) {
      throw new ProtocolException("Invalid HTTP method: " + newMethod);
    }
    this.method = newMethod;
  }

  /**
   * Sends the request now when it has no body to write, so that an unreachable or refused
   * location fails here; a request with a body is sent when its answer is first asked for.
   *
   * @throws IOException The request failed.
   */
  @Override
  public void connect() throws IOException {
    if (!doOutput) {
      ensureResponse();
    }
  }

  @Override
  public void disconnect() {
    status = -1;
    headers.clear();
    content = new byte[0];
  }

  @Override
  public boolean usingProxy() {
    return false;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    if (!doOutput) {
      setDoOutput(true);
    }
    if ("GET".equals(method)) {
      method = "POST";
    }
    if (body == null) {
      body = new ByteArrayOutputStream();
    }
    return body;
  }

  /**
   * @return The connection the caller holds (this one, or the one that wraps it).
   */
  protected HttpURLConnection getReferenceToConnection() {
    return this;
  }

  /**
   * Sends the request, once.
   *
   * @throws IOException The request failed.
   */
  private void ensureResponse() throws IOException {
    if (status == -1) {
      HttpMethod httpMethod;
      try {
        httpMethod = HttpMethod.valueOf(method);
      } catch (IllegalArgumentException e) {
        throw new ProtocolException("Invalid HTTP method: " + method);
      }
      obtainResponse(httpMethod);
    }
  }

  /**
   * Sends the request with the request properties and the body written, and keeps the answer.
   *
   * @param httpMethod The method.
   * @throws IOException The request failed.
   */
  protected void obtainResponse(HttpMethod httpMethod) throws IOException {
    RequestBuilder builder;
    try {
      builder = RequestBuilder.create(httpMethod.name()).setUri(withoutUserInfo(url).toURI());
    } catch (URISyntaxException e) {
      throw new IOException(e.getMessage(), e);
    }
    for (Map.Entry<String, List<String>> entry : getRequestProperties().entrySet()) {
      for (String value : entry.getValue()) {
        builder.addHeader(entry.getKey(), value);
      }
    }
    if (url.getUserInfo() != null && getRequestProperty("Authorization") == null) {
      String userInfo = URLDecoder.decode(url.getUserInfo(), StandardCharsets.UTF_8);
      builder.addHeader("Authorization",
          "Basic " + Base64.getEncoder().encodeToString(userInfo.getBytes(StandardCharsets.UTF_8)));
    }
    if (getRequestProperty("User-Agent") == null) {
      builder.addHeader("User-Agent", HttpAbstractionRegistry.getInstance().getProduct());
    }
    if (body != null) {
      builder.setEntity(new ByteArrayEntity(body.toByteArray()));
    }
    RequestConfig.Builder config = RequestConfig.custom().setRedirectsEnabled(getInstanceFollowRedirects());
    if (getConnectTimeout() > 0) {
      config.setConnectTimeout(getConnectTimeout());
    }
    if (getReadTimeout() > 0) {
      config.setSocketTimeout(getReadTimeout());
    }
    builder.setConfig(config.build());
    // The request properties can be changed until here.
    connected = true;
    try (CloseableHttpClient client = HttpClients.createSystem();
        CloseableHttpResponse response = client.execute(builder.build())) {
      status = response.getStatusLine().getStatusCode();
      reason = response.getStatusLine().getReasonPhrase();
      headers.clear();
      Collections.addAll(headers, response.getAllHeaders());
      HttpEntity entity = response.getEntity();
      content = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
    }
  }

  /**
   * @param u A URL.
   * @return The URL without its user and password.
   * @throws IOException The URL cannot be rebuilt.
   */
  private static URL withoutUserInfo(URL u) throws IOException {
    if (u.getUserInfo() == null) {
      return u;
    }
    return new URL(u.getProtocol(), u.getHost(), u.getPort(), u.getFile());
  }

  @Override
  public int getResponseCode() throws IOException {
    ensureResponse();
    return status;
  }

  @Override
  public String getResponseMessage() throws IOException {
    ensureResponse();
    return reason;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    ensureResponse();
    if (status == HTTP_NOT_FOUND || status == HTTP_GONE) {
      throw new FileNotFoundException(url.toString());
    } else if (status >= 400) {
      throw new HttpExceptionWithDetails(status, reason, url.toString(), new String(content, StandardCharsets.UTF_8));
    }
    return new ByteArrayInputStream(content);
  }

  @Override
  public InputStream getErrorStream() {
    return status >= 400 ? new ByteArrayInputStream(content) : null;
  }

  /**
   * Sends the request if it was not sent; header lookups answer nothing when it fails.
   *
   * @return <code>true</code> if there is an answer.
   */
  private boolean hasResponse() {
    try {
      ensureResponse();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public String getHeaderField(String name) {
    if (hasResponse()) {
      for (int i = headers.size() - 1; i >= 0; i--) {
        if (headers.get(i).getName().equalsIgnoreCase(name)) {
          return headers.get(i).getValue();
        }
      }
    }
    return null;
  }

  @Override
  public String getHeaderFieldKey(int n) {
    return hasResponse() && n >= 0 && n < headers.size() ? headers.get(n).getName() : null;
  }

  @Override
  public String getHeaderField(int n) {
    return hasResponse() && n >= 0 && n < headers.size() ? headers.get(n).getValue() : null;
  }

  @Override
  public Map<String, List<String>> getHeaderFields() {
    Map<String, List<String>> fields = new LinkedHashMap<>();
    if (hasResponse()) {
      for (Header header : headers) {
        fields.computeIfAbsent(header.getName(), k -> new ArrayList<>()).add(header.getValue());
      }
    }
    return fields;
  }

  @Override
  public List<String> getHeaderKeys() {
    List<String> keys = new ArrayList<>();
    if (hasResponse()) {
      for (Header header : headers) {
        keys.add(header.getName().toLowerCase(Locale.ENGLISH));
      }
    }
    return keys;
  }

  @Override
  public List<String> getHeaderValues() {
    List<String> values = new ArrayList<>();
    if (hasResponse()) {
      for (Header header : headers) {
        values.add(header.getValue());
      }
    }
    return values;
  }

  @Override
  public ClientSettings getHTTPClientSettings() {
    return clientSettings;
  }

  @Override
  public void removeResource() throws IOException {
    method = HttpMethod.DELETE.name();
    obtainResponse(HttpMethod.DELETE);
    if (status >= 300) {
      throw new HttpExceptionWithDetails(status, reason, url.toString(), new String(content, StandardCharsets.UTF_8));
    }
  }
}
