package ro.dalvetec.exml.editor.wsdl.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ro.dalvetec.xsd.documentation.DocumentationPage;

/**
 * The WSDL SOAP analyser.
 */
public class WSDLTesterTest {

  /** Where the WSDL is written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The operation of a SOAP port is found with its endpoint and SOAP action; its request is posted
   * there with the SOAP action and the response comes back.
   */
  @Test
  public void callsTheOperationOfAPort() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    String[] received = new String[2];
    server.createContext("/shop", exchange -> {
      received[0] = exchange.getRequestHeaders().getFirst("SOAPAction");
      received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] answer = "<ok/>".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    });
    server.start();
    try {
      String endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/shop";
      File wsdl = folder.newFile("shop.wsdl");
      Files.write(wsdl.toPath(), ("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' "
          + "xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:shop' targetNamespace='urn:shop'>"
          + "<binding name='ShopBinding' type='tns:Shop'><operation name='buy'>"
          + "<soap:operation soapAction='urn:buy'/></operation></binding>"
          + "<service name='ShopService'><port name='ShopPort' binding='tns:ShopBinding'>"
          + "<soap:address location='" + endpoint + "'/></port></service></definitions>")
          .getBytes(StandardCharsets.UTF_8));

      List<WSDLTester.SoapOperation> operations =
          WSDLTester.getOperations(DocumentationPage.parse(wsdl.toURI().toURL()));
      assertEquals(1, operations.size());
      WSDLTester.SoapOperation buy = operations.get(0);
      String request = WSDLTester.createRequest(buy);
      String response = WSDLTester.send(new URL(buy.endpoint), buy.soapAction, request);

      assertEquals("\"urn:buy\"", received[0]);
      assertTrue(received[1], received[1].contains("<ns:buy xmlns:ns=\"urn:shop\">"));
      assertTrue(response, response.startsWith("200 ") && response.endsWith("<ok/>"));
    } finally {
      server.stop(0);
    }
  }
}
