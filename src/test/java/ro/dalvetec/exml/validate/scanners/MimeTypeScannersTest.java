package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.PlainDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * Validating a document: the engine comes from the content type (and the schema the document
 * names), and a fault is reported at its line while a correct document has no problem.
 */
public class MimeTypeScannersTest {
  /** Holds the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @param contentType The content type.
   * @param name The file name.
   * @param text The content.
   * @return The problems of the validation.
   */
  private List<DocumentPositionedInfo> validate(String contentType, String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    Files.writeString(file.toPath(), text);
    URL url = file.toURI().toURL();
    PlainDocument document = new PlainDocument();
    document.insertString(0, text, null);
    List<DocumentPositionedInfo> problems = ErrorScannerFactory.createErrorScanner(contentType,
        new DocumentReader(document), url).validate(url.toString(), new DocumentReader(document), 0,
            text.length()).getMessages();
    return problems != null ? problems : new ArrayList<>();
  }

  /**
   * @param problems The problems.
   * @param line The line of the one expected error.
   */
  private static void assertFaultAt(List<DocumentPositionedInfo> problems, int line) {
    assertTrue(String.valueOf(problems), problems.size() >= 1);
    assertEquals(String.valueOf(problems), line, problems.get(0).getLine());
  }

  /**
   * An XML document with no schema gets the notice that none is associated, then its
   * well-formedness fault at its line.
   */
  @Test
  public void xmlWithoutSchema() throws Exception {
    List<DocumentPositionedInfo> problems = validate("text/xml", "d.xml", "<doc>\n<a>\n</doc>");
    assertEquals(String.valueOf(problems), 2, problems.size());
    assertEquals(-1, problems.get(0).getLine());
    assertEquals(DocumentPositionedInfo.SEVERITY_FATAL, problems.get(1).getSeverity());
    assertEquals(3, problems.get(1).getLine());
  }

  /**
   * A JSON document that names its schema with "$schema" is validated against that schema.
   */
  @Test
  public void jsonAgainstTheSchemaItNames() throws Exception {
    Files.writeString(new File(folder.getRoot(), "s.json").toPath(),
        "{\"type\": \"object\", \"properties\": {\"n\": {\"type\": \"integer\"}}}");
    List<DocumentPositionedInfo> problems = validate("text/json", "d.json", "{\"$schema\": \"s.json\", \"n\": \"x\"}");
    assertEquals(String.valueOf(problems), 1, problems.size());
    assertEquals(DocumentPositionedInfo.SEVERITY_ERROR, problems.get(0).getSeverity());
  }

  /**
   * An Ant build file whose target depends on one the project does not define: an error on that
   * line, which carries the quick fixes.
   */
  @Test
  public void ant() throws Exception {
    String build = "<project name='p' default='all'>\n<target name='all' depends='compile%s'/>\n"
        + "<target name='compile'/>\n</project>";
    assertEquals(0, validate("text/ant", "ok.xml", String.format(build, "")).size());
    List<DocumentPositionedInfo> problems = validate("text/ant", "build.xml", String.format(build, ", missing"));
    assertEquals(String.valueOf(problems), 1, problems.size());
    assertFaultAt(problems, 2);
    assertTrue(problems.get(0).getMessage(), problems.get(0).getMessage().contains("'missing'"));
    assertTrue(problems.get(0) instanceof ValidationProblemDPI);
  }

  /** A CSS rule with no closing brace. */
  @Test
  public void css() throws Exception {
    assertEquals(0, validate("text/css", "ok.css", "p {\n  color: red;\n}\n").size());
    assertFaultAt(validate("text/css", "bad.css", "p {\n  color: red;\n}\nh1 { color: ; }\n"), 4);
  }

  /** A JavaScript statement with an unbalanced parenthesis. */
  @Test
  public void javascript() throws Exception {
    assertEquals(0, validate("text/javascript", "ok.js", "var a = 1;\nfunction f(x) { return x + a; }\n").size());
    assertFaultAt(validate("text/javascript", "bad.js", "var a = 1;\n\nvar b = (a + ;\n"), 3);
  }

  /** A DTD declaration with a broken content model. */
  @Test
  public void dtd() throws Exception {
    assertEquals(0, validate("text/dtd", "ok.dtd", "<!ELEMENT doc (p*)>\n<!ELEMENT p (#PCDATA)>\n").size());
    assertFaultAt(validate("text/dtd", "bad.dtd", "<!ELEMENT doc (p*)>\n<!ELEMENT p (#PCDATA>\n"), 2);
  }

  /** An XML Schema that refers to a type it does not define. */
  @Test
  public void xsd() throws Exception {
    String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
        + "<xs:element name='doc' type='%s'/>\n</xs:schema>";
    assertEquals(0, validate("text/xsd", "ok.xsd", String.format(xsd, "xs:string")).size());
    assertFaultAt(validate("text/xsd", "bad.xsd", String.format(xsd, "undefinedType")), 2);
  }

  /** A RELAX NG compact schema with a syntax fault. */
  @Test
  public void rnc() throws Exception {
    assertEquals(0, validate("text/rnc", "ok.rnc", "start = element doc { text }\n").size());
    assertFaultAt(validate("text/rnc", "bad.rnc", "start = element doc {\n text\n"), 2);
  }

  /** An XSLT stylesheet with an XPath fault. */
  @Test
  public void xsl() throws Exception {
    String xsl = "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n"
        + "<xsl:template match='/'>\n<xsl:value-of select='%s'/>\n</xsl:template>\n</xsl:stylesheet>";
    assertEquals(0, validate("text/xsl", "ok.xsl", String.format(xsl, "count(//a)")).size());
    assertFaultAt(validate("text/xsl", "bad.xsl", String.format(xsl, "count(//a")), 3);
  }

  /** An XQuery with a syntax fault. */
  @Test
  public void xquery() throws Exception {
    assertEquals(0, validate("text/xquery", "ok.xq", "let $a := 1\nreturn $a + 1\n").size());
    assertFaultAt(validate("text/xquery", "bad.xq", "let $a := 1\nreturn $a +\n"), 3);
  }

  /**
   * A JSON schema is checked against its version's meta-schema, read from the copies the program
   * ships: a type that names no type is reported, draft 7 as 2020-12.
   */
  @Test
  public void jsonSchema() throws Exception {
    for (String version : new String[] {"http://json-schema.org/draft-07/schema#",
        "https://json-schema.org/draft/2020-12/schema"}) {
      String schema = "{\n  \"$schema\": \"" + version + "\",\n  \"type\": \"%s\"\n}";
      assertEquals(version, 0, validate("text/json", "ok.json", String.format(schema, "object")).size());
      List<DocumentPositionedInfo> problems = validate("text/json", "bad.json", String.format(schema, "objekt"));
      assertTrue(version + problems, problems.stream().anyMatch(p -> p.getMessage().startsWith("#/type")));
    }
  }

  /** A JSON5 document with a missing value. */
  @Test
  public void json5() throws Exception {
    assertEquals(0, validate("text/json5", "ok.json5", "{\n  // note\n  a: 1,\n}\n").size());
    assertFaultAt(validate("text/json5", "bad.json5", "{\n  a: 1,\n  b: \n}\n"), 4);
  }

  /** A RELAX NG schema that refers to a pattern it does not define. */
  @Test
  public void rng() throws Exception {
    String rng = "<grammar xmlns='http://relaxng.org/ns/structure/1.0'>\n<start><ref name='%s'/></start>\n"
        + "<define name='doc'><element name='doc'><text/></element></define>\n</grammar>";
    assertEquals(0, validate("text/rng", "ok.rng", String.format(rng, "doc")).size());
    assertFaultAt(validate("text/rng", "bad.rng", String.format(rng, "missing")), 2);
  }

  /** A LESS stylesheet with an unclosed block. */
  @Test
  public void less() throws Exception {
    assertEquals(0, validate("text/less", "ok.less", "@c: red;\np {\n  color: @c;\n}\n").size());
    assertFaultAt(validate("text/less", "bad.less", "@c: red;\np {\n  color: @c;\n"), 2);
  }

  /**
   * A WSDL 1.1 message with a child WSDL does not have, and a WSDL 2.0 service with one: both
   * checked against the built-in WSDL schemas.
   */
  @Test
  public void wsdl() throws Exception {
    String wsdl = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' targetNamespace='urn:a'>\n"
        + "<message name='m'>\n<%s name='p' type='x'/>\n</message>\n</definitions>";
    assertEquals(0, validate("text/wsdl", "ok.wsdl", String.format(wsdl, "part")).size());
    assertFaultAt(validate("text/wsdl", "bad.wsdl", String.format(wsdl, "piece")), 3);
    String wsdl20 = "<description xmlns='http://www.w3.org/ns/wsdl' xmlns:t='urn:a' targetNamespace='urn:a'>\n"
        + "<interface name='i'/>\n<service name='s' interface='t:i'>\n"
        + "<%s name='e' binding='t:b'/>\n</service>\n</description>";
    assertEquals(0, validate("text/wsdl", "ok20.wsdl", String.format(wsdl20, "endpoint")).size());
    assertFaultAt(validate("text/wsdl", "bad20.wsdl", String.format(wsdl20, "endpoynt")), 4);
  }

  /** An NVDL script with an element NVDL does not have. */
  @Test
  public void nvdl() throws Exception {
    String nvdl = "<rules xmlns='http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0'>\n"
        + "<namespace ns='urn:a'><%s/></namespace>\n</rules>";
    assertEquals(0, validate("text/nvdl", "ok.nvdl", String.format(nvdl, "allow")).size());
    assertFaultAt(validate("text/nvdl", "bad.nvdl", String.format(nvdl, "permit")), 2);
  }

  /**
   * An EPUB with no package document: EPUBCheck reports the archive as broken.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void epub() throws Exception {
    File book = new File(folder.getRoot(), "book.epub");
    try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(book))) {
      zip.putNextEntry(new java.util.zip.ZipEntry("mimetype"));
      zip.write("application/epub+zip".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
      zip.closeEntry();
      zip.putNextEntry(new java.util.zip.ZipEntry("chapter.xhtml"));
      zip.write("<html xmlns='http://www.w3.org/1999/xhtml'/>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    URL url = book.toURI().toURL();
    List<DocumentPositionedInfo> problems = ErrorScannerFactory.createErrorScanner("application/zip",
        new DocumentReader(new PlainDocument()), url).validate(url.toString(), null, 0, 0).getMessages();
    assertTrue(String.valueOf(problems), problems != null && !problems.isEmpty());
    assertTrue(String.valueOf(problems), problems.get(0).getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR);
  }
}
