package ro.dalvetec.net.protocol.http.auth;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ro.dalvetec.net.protocol.http.abstraction.HttpConnection;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;

/**
 * The default HTTP session (the one the SharePoint web services use) sends back the cookies its
 * server set, as a signed-in session needs.
 */
public class SessionCookiesTest {

  /**
   * A cookie set by the first response comes with the second request.
   */
  @Test
  public void cookieOfTheServerIsSentBack() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      String cookie = exchange.getRequestHeaders().getFirst("Cookie");
      if (exchange.getRequestURI().getPath().equals("/login")) {
        exchange.getResponseHeaders().add("Set-Cookie", "FedAuth=signed; Path=/");
      }
      byte[] body = String.valueOf(cookie).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    try {
      String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
          + server.getAddress().getPort();
      HttpConnection session = SessionRegistry.getDefaultSession();
      session.execute(session.getClientSettings(), HttpMethod.GET, new URL(base + "/login"), null, null,
          false, null, null);
      String sent = session.execute(session.getClientSettings(), HttpMethod.GET, new URL(base + "/data"), null,
          null, false, null, null).getBodyAsString();
      assertEquals("FedAuth=signed", sent);
    } finally {
      server.stop(0);
    }
  }
}
