package ro.dalvetec.net.protocol.sharepoint;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ro.dalvetec.fsv.sharepoint.api.core.HttpClient;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.Session2;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionManager;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;

/**
 * The SharePoint connection, against a server on this machine that stands for Graph.
 */
public class SharePointConnectionTest {

  /** The server. */
  private HttpServer server;
  /** The Authorization values of each request received. */
  private final List<List<String>> authorizations = new ArrayList<>();
  /** The session manager in place before the test. */
  private SessionManager saved;

  /**
   * Starts the server, points the Graph URLs at it and signs in with a token for it.
   *
   * @throws Exception If it fails.
   */
  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      exchange.getRequestBody().readAllBytes();
      authorizations.add(exchange.getRequestHeaders().get("Authorization"));
      exchange.sendResponseHeaders(201, -1);
      exchange.close();
    });
    server.start();
    String origin = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    System.setProperty(HttpClient.GRAPH_URL_PROPERTY, origin + "/v1.0/");
    Session2 session = new Session2(null, null);
    session.setToken(new URL(origin + "/"), new OAuthAccessToken("tok", System.currentTimeMillis() + 60_000));
    SessionManager manager = mock(SessionManager.class);
    when(manager.getSession()).thenReturn(session);
    saved = SessionManager.getInstance();
    SessionManager.setInstance(manager);
  }

  /**
   * Stops the server and restores the settings.
   */
  @After
  public void tearDown() {
    SessionManager.setInstance(saved);
    System.clearProperty(HttpClient.GRAPH_URL_PROPERTY);
    server.stop(0);
  }

  /**
   * A write opens the output stream and then reads the answer: the bearer token is sent once.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testWriteSendsOneAuthorization() throws Exception {
    SharePointConnection con = new SharePointConnection(new URL("http://example.com/sites/s/Shared%20Documents/a.xml"));
    con.setRequestMethod("PUT");
    con.setDoOutput(true);
    try (OutputStream out = con.getOutputStream()) {
      out.write("<a/>".getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(201, con.getResponseCode());
    assertEquals(1, authorizations.size());
    assertEquals(List.of("Bearer tok"), authorizations.get(0));
  }
}
