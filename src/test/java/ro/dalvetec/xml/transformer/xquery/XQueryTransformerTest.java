package ro.dalvetec.xml.transformer.xquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.workspace.transformaccess.TransformerAccessImpl;
import ro.dalvetec.xml.transformer.TransformerBuilder;
import ro.dalvetec.xml.transformer.TransformerBundle;

/**
 * XQuery transformations: the Saxon-HE XQuery engine compiles the query, runs it on the XML input
 * with the scenario's parameters, and reports the query's errors where they stand.
 */
public class XQueryTransformerTest {

  /** The folder of the queries that import modules. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A query over its context document, with an external parameter and its own output option. */
  private static final String QUERY =
      "declare namespace output = 'http://www.w3.org/2010/xslt-xquery-serialization';\n"
      + "declare option output:omit-xml-declaration 'yes';\n"
      + "declare variable $who external;\n"
      + "<r n='{count(//a)}'>{$who}</r>";

  /**
   * The API's XQuery transformer (type 2, Saxon-HE) runs the query on the input with the given
   * parameter as an untyped value, serialized as the query's options say.
   */
  @Test
  public void runsTheQueryOnTheInput() throws Exception {
    Transformer transformer = new TransformerAccessImpl().createXQueryTransformer(
        new StreamSource(new StringReader(QUERY), "file:/q.xq"), null, 2);
    transformer.setParameter("who", "team");
    StringWriter out = new StringWriter();
    transformer.transform(new StreamSource(new StringReader("<doc><a/><b><a/></b></doc>")), new StreamResult(out));
    assertEquals("<r n=\"2\">team</r>", out.toString().trim());
  }

  /**
   * A query with a syntax error gives no transformer but the error, on the line it stands; a
   * licensed edition that is not installed is refused; a library module can't run alone.
   */
  @Test
  public void reportsWhatCannotRun() throws Exception {
    TransformerBundle broken = TransformerBuilder.createBundle(
        new StreamSource(new StringReader("1 +\n(2 *"), "file:/b.xq"), "Saxon-HE XQuery", null, null);
    assertTrue(broken.hasFatalError());
    assertNull(broken.getTransformer());
    DocumentPositionedInfo error = broken.getErrorList().get(0);
    assertEquals("file:/b.xq", error.getSystemID());
    assertTrue(error.getLine() >= 1);

    TransformerBundle ee = TransformerBuilder.createBundle(
        new StreamSource(new StringReader("1"), "file:/e.xq"), "Saxon-EE XQuery", null, null);
    assertTrue(ee.hasFatalError());
    assertTrue(ee.getErrorList().get(0).getMessage(), ee.getErrorList().get(0).getMessage().contains("Enterprise"));

    try {
      new TransformerAccessImpl().createXQueryTransformer(new StreamSource(new StringReader(
          "module namespace m = 'urn:m'; declare function m:f() { 1 };"), "file:/m.xq"), null, 2);
      fail("A library module ran alone");
    } catch (TransformerConfigurationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("module"));
    }
  }

  /**
   * A query that imports a library module by a location next to it runs the module's function.
   */
  @Test
  public void importsTheModulesItNames() throws Exception {
    File dir = tmp.newFolder("q");
    Files.write(new File(dir, "lib.xqm").toPath(), ("module namespace m = 'urn:m';\n"
        + "declare function m:twice($s as xs:string) as xs:string { $s || $s };")
        .getBytes(StandardCharsets.UTF_8));
    File main = new File(dir, "main.xq");
    Files.write(main.toPath(), "import module namespace m = 'urn:m' at 'lib.xqm';\nm:twice('ab')"
        .getBytes(StandardCharsets.UTF_8));
    TransformerBundle bundle = TransformerBuilder.createBundle(
        new StreamSource(main.toURI().toString()), "Saxon-HE XQuery", null, null);
    assertFalse(String.valueOf(bundle.getErrorList()), bundle.hasFatalError());
    StringWriter out = new StringWriter();
    bundle.getTransformer().transform(new StreamSource(new StringReader("<x/>")), new StreamResult(out));
    assertTrue(out.toString(), out.toString().endsWith("abab"));
  }
}
