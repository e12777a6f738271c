package ro.dalvetec.wsdl.documentation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.xsd.documentation.DocumentationPage;

/**
 * The documentation of a WSDL, as the WSDL Documentation dialog generates it.
 */
public class WsdlDocumentationDialogTest {

  /** Where the WSDL is written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Port types are followed by their operations, each with its documentation.
   */
  @Test
  public void documentsPortTypesAndTheirOperations() throws Exception {
    File wsdl = folder.newFile("shop.wsdl");
    Files.write(wsdl.toPath(), ("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' name='shop'>"
        + "<message name='order'/><portType name='Shop'><documentation>The shop.</documentation>"
        + "<operation name='buy'><documentation>Buys.</documentation></operation></portType>"
        + "</definitions>").getBytes(StandardCharsets.UTF_8));

    String html = WsdlDocumentationDialog.createPage(DocumentationPage.parse(wsdl.toURI().toURL()),
        "shop.wsdl").toHtml();

    assertTrue(html, html.contains("<h2 id=\"d0\">message order</h2>\n<h2 id=\"d1\">portType Shop</h2>\n"
        + "<p>The shop.</p>\n<h2 id=\"d2\">operation Shop.buy</h2>\n<p>Buys.</p>"));
  }
}
