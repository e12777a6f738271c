package ro.dalvetec.customscanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.exml.options.Options;

/**
 * Lists the external validation engines that can validate a document of a content type.
 */
public class ScannerRegistryTest {

  /** The option that holds the engines. */
  private static final String ENGINES = "custom.validation.parsers.v9.2";

  /** Leaves no engine for the other tests. */
  @After
  public void tearDown() {
    Options.getInstance().setObjectArrayProperty(ENGINES, new PluggableErrorScannerConfiguration[0]);
  }

  /**
   * Engines are listed by name for their own content types; another plain XML content type falls
   * back to the engines for text/xml, a schema type and HTML do not.
   */
  @Test
  public void findsEnginesByContentType() {
    Options.getInstance().setObjectArrayProperty(ENGINES, new PluggableErrorScannerConfiguration[] {
        new PluggableErrorScannerConfiguration("xmllint", "/usr/bin/xmllint",
            new String[] {"text/xml"}, new String[] {"--noout ${cfn}"}, false),
        new PluggableErrorScannerConfiguration("Checker", "/opt/check",
            new String[] {"text/xsl", "text/xml"}, new String[] {"-s", "-x"}, false)});
    ScannerRegistry registry = ScannerRegistry.getInstance();

    assertEquals(List.of("Checker", "xmllint"), registry.getEngineNames("text/xml"));
    assertEquals(List.of("Checker"), registry.getEngineNames("text/xsl"));
    assertEquals(List.of("Checker", "xmllint"), registry.getEngineNames("text/wsdl"));
    assertNull(registry.getEngineNames("text/xsd"));
    assertNull(registry.getEngineNames("text/html"));
  }
}
