package ro.dalvetec.fsv.sharepoint.api.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * Sends the HTTP requests of the SharePoint client and reads the JSON answers into objects.
 */
public final class HttpClient {

  /** The address of Microsoft Graph in the requests. */
  private static final String GRAPH_URL = "https://graph.microsoft.com/v1.0/";
  /** The setting that points the Graph requests at another server (on this machine). */
  public static final String GRAPH_URL_PROPERTY = "ro.dalvetec.fsv.graph.url";

  /** Reads the JSON answers; unknown properties are skipped. */
  private static final ObjectMapper MAPPER = new ObjectMapper()
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  /**
   * Utility class.
   */
  private HttpClient() {
  }

  /**
   * Sends a request.
   *
   * @param url The URL.
   * @param method The method.
   * @param body The body, <code>null</code> for none.
   * @param headers The headers.
   * @return The body of the answer, empty for none.
   * @throws IOException The server cannot be reached, or answered with an error status
   * ({@link HttpException}, whose reason is the body of the answer).
   */
  public static String send(URL url, HttpMethod method, byte[] body, Map<RequestParam, String> headers)
      throws IOException {
    RequestBuilder builder;
    try {
      builder = RequestBuilder.create(method.name()).setUri(toServer(url).toURI());
    } catch (URISyntaxException e) {
      throw new IOException(e.getMessage(), e);
    }
    for (Map.Entry<RequestParam, String> header : headers.entrySet()) {
      builder.addHeader(header.getKey().getHeaderName(), header.getValue());
    }
    if (body != null) {
      builder.setEntity(new ByteArrayEntity(body));
    }
    try (CloseableHttpClient client = HttpClients.createSystem();
        CloseableHttpResponse response = client.execute(builder.build())) {
      HttpEntity entity = response.getEntity();
      String text = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
      int status = response.getStatusLine().getStatusCode();
      if (status >= 300) {
        throw new HttpException(status, status + " " + response.getStatusLine().getReasonPhrase() + ": " + url, text);
      }
      return text;
    }
  }

  /**
   * The URL a request goes to: a Graph URL goes to the Graph server of the settings, when one is
   * set; a URL of the host of that server, on its port or with none (its SharePoint sites' own
   * REST calls), goes with the scheme and port the setting gives.
   *
   * @param url The URL of a request.
   * @return The URL on the server of the settings, or the URL itself.
   * @throws IOException The URL cannot be rebuilt.
   */
  public static URL toServer(URL url) throws IOException {
    String graph = System.getProperty(GRAPH_URL_PROPERTY);
    String text = url.toExternalForm();
    if (graph != null && text.startsWith(GRAPH_URL)) {
      return new URL((graph.endsWith("/") ? graph : graph + "/") + text.substring(GRAPH_URL.length()));
    }
    if (graph != null) {
      URL server = new URL(graph);
      if (server.getHost().equalsIgnoreCase(url.getHost()) && (url.getPort() == -1 || server.getPort() == url.getPort())
          && !server.getProtocol().equals(url.getProtocol())) {
        return new URL(server.getProtocol(), url.getHost(), server.getPort(), url.getFile());
      }
    }
    return url;
  }

  /**
   * Sends a request and reads the answer into an object.
   *
   * @param <T> The type of the object.
   * @param url The URL.
   * @param method The method.
   * @param body The body, <code>null</code> for none.
   * @param headers The headers.
   * @param type The class of the object.
   * @return The object; <code>null</code> for an empty answer.
   * @throws IOException The request failed or the answer is not of the type.
   */
  public static <T> T sendForObject(URL url, HttpMethod method, byte[] body, Map<RequestParam, String> headers,
      Class<T> type) throws IOException {
    return sendForType(url, method, body, headers, MAPPER.getTypeFactory().constructType(type));
  }

  /**
   * Sends a request and reads the answer into an object of a generic type.
   *
   * @param <T> The type of the object.
   * @param url The URL.
   * @param method The method.
   * @param body The body, <code>null</code> for none.
   * @param headers The headers.
   * @param type The type of the object.
   * @return The object; <code>null</code> for an empty answer.
   * @throws IOException The request failed or the answer is not of the type.
   */
  public static <T> T sendForType(URL url, HttpMethod method, byte[] body, Map<RequestParam, String> headers,
      JavaType type) throws IOException {
    String text = send(url, method, body, headers);
    return text.isEmpty() ? null : MAPPER.readValue(text, type);
  }

  /**
   * Same as {@link #sendForObject(URL, HttpMethod, byte[], Map, Class)}.
   *
   * @param <T> The type of the object.
   * @param url The URL.
   * @param method The method.
   * @param body The body, <code>null</code> for none.
   * @param headers The headers.
   * @param type The class of the object.
   * @return The object.
   * @throws IOException The request failed or the answer is not of the type.
   */
  public static <T> T execute(URL url, HttpMethod method, byte[] body, Map<RequestParam, String> headers,
      Class<T> type) throws IOException {
    return sendForObject(url, method, body, headers, type);
  }
}
