package ro.dalvetec.net.protocol.http.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.net.protocol.http.ByteArrayRequestBody;
import ro.dalvetec.net.protocol.http.abstraction.FixedTokenSource;
import ro.dalvetec.net.protocol.http.abstraction.HttpConnection;
import ro.dalvetec.net.protocol.http.abstraction.HttpMessage;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;

/**
 * A session sends the headers, body and lock token of a request; an error status is an
 * HttpException with the body of the answer.
 */
public class SessionConnectionTest {

  /**
   * A SOAP-like POST is answered; a failing one reports the status and the fault.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testExecute() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
      String lock = exchange.getRequestHeaders().getFirst("If");
      byte[] answer = (soapAction + "|" + lock + "|" + body).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("X-Test", "yes");
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    try {
      String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
      HttpConnection con = SessionRegistry.getSession("test-session");
      assertSame(con, SessionRegistry.getSession("test-session"));
      HttpMessage message = con.execute(con.getClientSettings(), HttpMethod.POST, new URL(base + "/ok"),
          new ByteArrayRequestBody("<soap/>".getBytes(StandardCharsets.UTF_8)),
          new FixedTokenSource("opaquelocktoken:1", "me", 0), false,
          Arrays.asList("SOAPAction"), Arrays.asList("Act"));
      assertEquals(200, message.getStatusCode());
      assertEquals("Act|(<opaquelocktoken:1>)|<soap/>", message.getBodyAsString());
      assertEquals("yes", message.getHeader("x-test").getValue());
      try {
        con.execute(con.getClientSettings(), HttpMethod.POST, new URL(base + "/fail"), null, null, false,
            Arrays.asList("SOAPAction"), Arrays.asList("Bad"));
        fail("Error status");
      } catch (HttpException e) {
        assertEquals(500, e.getReasonCode());
        assertTrue(e.getReason(), e.getReason().startsWith("Bad|"));
      }
    } finally {
      server.stop(0);
    }
  }
}
