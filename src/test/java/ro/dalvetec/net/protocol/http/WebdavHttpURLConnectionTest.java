package ro.dalvetec.net.protocol.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.io.IOException;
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

/**
 * The WebDAV connection sends any method with its body and reads the answer; a missing resource
 * is reported as not found.
 */
public class WebdavHttpURLConnectionTest {

  /** A server on this machine. */
  private HttpServer server;
  /** What the server received: method and body. */
  private final List<String> received = new ArrayList<>();

  /**
   * Starts a server that answers 207 on /dav and 404 elsewhere, and 204 to DELETE.
   *
   * @throws Exception If it fails.
   */
  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = exchange.getRequestBody().readAllBytes();
      received.add(exchange.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8));
      if ("DELETE".equals(exchange.getRequestMethod())) {
        exchange.sendResponseHeaders(204, -1);
      } else if (exchange.getRequestURI().getPath().equals("/dav")) {
        byte[] answer = "<multistatus/>".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("DAV", "1,2");
        exchange.sendResponseHeaders(207, answer.length);
        exchange.getResponseBody().write(answer);
      } else {
        exchange.sendResponseHeaders(404, -1);
      }
      exchange.close();
    });
    server.start();
  }

  /**
   * Stops the server.
   */
  @After
  public void tearDown() {
    server.stop(0);
  }

  /**
   * @param path A path.
   * @return Its URL on the server.
   * @throws Exception If it fails.
   */
  private URL url(String path) throws Exception {
    return new URL("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path);
  }

  /**
   * PROPFIND with a body, a 404, and a DELETE.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testRequests() throws Exception {
    WebdavHttpURLConnection con = new WebdavHttpURLConnection(url("/dav"), "PROPFIND");
    con.setDoOutput(true);
    try (OutputStream out = con.getOutputStream()) {
      out.write("<propfind/>".getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(207, con.getResponseCode());
    assertEquals("1,2", con.getHeaderField("dav"));
    assertTrue(con.getHeaderKeys().contains("dav"));
    assertEquals("<multistatus/>", new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    assertEquals("PROPFIND <propfind/>", received.get(0));

    try {
      new WebdavHttpURLConnection(url("/missing")).getInputStream();
      fail("Not found");
    } catch (FileNotFoundException e) {
      // Expected.
    }

    new WebdavHttpURLConnection(url("/dav/a.xml")).removeResource();
    assertEquals("DELETE ", received.get(received.size() - 1));
  }

  /**
   * Connecting sends a request without a body at once (once): a location that does not answer
   * fails on connect, as the WSDL analyser expects.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testConnect() throws Exception {
    WebdavHttpURLConnection con = new WebdavHttpURLConnection(url("/dav"));
    con.connect();
    assertEquals(1, received.size());
    assertEquals(207, con.getResponseCode());
    assertEquals(1, received.size());

    URL stopped = url("/dav");
    server.stop(0);
    try {
      new WebdavHttpURLConnection(stopped).connect();
      fail("Nothing answers");
    } catch (IOException e) {
      // Expected.
    }
  }
}
