package ro.dalvetec.exml.validate.scanners.sch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Documents are validated against ISO Schematron schemas.
 */
public class SchematronValidatorTest {

  /**
   * A failed assertion is an error and a report with the warning role a warning, each on the
   * element it is about, for the XSLT 1.0 and 2.0 query bindings alike.
   */
  @Test
  public void reportsAssertionsAndReportsOnTheirNodes() {
    for (String queryBinding : new String[] {"", " queryBinding='xslt2'"}) {
      String schema = "<schema xmlns='http://purl.oclc.org/dsdl/schematron'" + queryBinding + ">"
          + "<pattern><rule context='item'>"
          + "<assert test='@id'>An item needs an id.</assert>"
          + "<report test='@old' role='warning'>Old item.</report>"
          + "</rule></pattern></schema>";
      InputSource schemaSource = new InputSource(new StringReader(schema));
      schemaSource.setSystemId("file:/docs/items.sch");
      String document = "<list>\n  <item id='a'/>\n  <item/>\n  <item id='b' old='1'/>\n</list>";

      List<DocumentPositionedInfo> problems = new SchematronValidator(schemaSource, null, null)
          .validate("file:/docs/items.xml", new StringReader(document), 0, 0).getMessages();

      assertEquals(2, problems.size());
      assertEquals("An item needs an id.", problems.get(0).getMessage());
      assertEquals(DocumentPositionedInfo.SEVERITY_ERROR, problems.get(0).getSeverity());
      assertEquals(3, problems.get(0).getLine());
      assertEquals("Old item.", problems.get(1).getMessage());
      assertEquals(DocumentPositionedInfo.SEVERITY_WARN, problems.get(1).getSeverity());
      assertEquals(4, problems.get(1).getLine());
      assertEquals("file:/docs/items.xml", problems.get(1).getSystemID());
    }
  }

  /**
   * A schema whose XPath does not compile has one problem that says why; a correct one has none.
   */
  @Test
  public void checksSchemas() {
    String schema = "<schema xmlns='http://purl.oclc.org/dsdl/schematron'><pattern><rule context='item'>"
        + "<assert test='%s'>An item needs an id.</assert></rule></pattern></schema>";
    SchematronScanner scanner = new SchematronScanner(null);
    assertEquals(0, scanner.validate("file:/docs/ok.sch",
        new StringReader(String.format(schema, "@id")), 0, 0).getMessages().size());

    List<DocumentPositionedInfo> problems = scanner.validate("file:/docs/bad.sch",
        new StringReader(String.format(schema, "@id =")), 0, 0).getMessages();
    assertEquals(1, problems.size());
    assertEquals("file:/docs/bad.sch", problems.get(0).getSystemID());
    assertTrue(problems.get(0).getMessage(), problems.get(0).getMessage().contains("Unexpected token"));
  }
}
