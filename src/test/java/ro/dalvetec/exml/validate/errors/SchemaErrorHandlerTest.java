package ro.dalvetec.exml.validate.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;

/**
 * The problems that the XML Schema preparser reports reach the collected list through the XSD
 * problem handler.
 */
public class SchemaErrorHandlerTest {
  /** Holds the schemas. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Preparses a schema with the handler installed.
   *
   * @param schema The schema file.
   * @param problems Collects the problems.
   */
  private static void preparse(File schema, List<DocumentPositionedInfo> problems) throws Exception {
    XMLGrammarPreparser preparser = new XMLGrammarPreparser();
    preparser.registerPreparser(XMLGrammarDescription.XML_SCHEMA, null);
    preparser.setErrorHandler(new SchemaErrorHandler(problems,
        new XsdProblemHandler(GrammarVersions.VERSION_1_0), preparser, GrammarVersions.VERSION_1_0));
    String url = schema.toURI().toString();
    preparser.preparseGrammar(XMLGrammarDescription.XML_SCHEMA, new XMLInputSource(null, url, url));
  }

  /**
   * A reference to an undeclared type is an error with its Xerces key, at the schema's line.
   */
  @Test
  public void schemaErrorIsCollectedWithItsKeyAndLocation() throws Exception {
    File schema = folder.newFile("s.xsd");
    Files.writeString(schema.toPath(),
        "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:element name=\"a\" type=\"missingType\"/>\n"
        + "</xs:schema>");
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    preparse(schema, problems);

    assertEquals(String.valueOf(problems), 1, problems.size());
    DocumentPositionedInfo problem = problems.get(0);
    assertEquals(DocumentPositionedInfo.SEVERITY_ERROR, problem.getSeverity());
    assertEquals(2, problem.getLine());
    assertTrue(problem.getSystemID(), problem.getSystemID().endsWith("s.xsd"));
    assertTrue(problem.getMessage(), problem.getMessage().contains("missingType"));
    assertEquals("src-resolve", problem.getErrorKey());
  }

  /**
   * An included schema that cannot be read is listed and then aborts the preparsing.
   */
  @Test
  public void unreadableSchemaReferenceAborts() throws Exception {
    File schema = folder.newFile("main.xsd");
    Files.writeString(schema.toPath(),
        "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:include schemaLocation=\"absent.xsd\"/>\n"
        + "</xs:schema>");
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    try {
      preparse(schema, problems);
      fail("Preparsing should stop at the unreadable schema");
    } catch (ValidationAbortException expected) {
      assertEquals(String.valueOf(problems), 1, problems.size());
      assertTrue(problems.get(0).getMessage(), problems.get(0).getMessage().contains("absent.xsd"));
    }
  }
}
