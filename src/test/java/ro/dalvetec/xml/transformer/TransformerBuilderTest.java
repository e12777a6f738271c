package ro.dalvetec.xml.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.options.Options;

/**
 * Compiles stylesheets with the engine a scenario names.
 */
public class TransformerBuilderTest {

  /** An XSLT 2.0 stylesheet: only an XSLT 2.0 engine runs its function. */
  private static final String XSLT2 =
      "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'>"
      + "<xsl:output method='text'/>"
      + "<xsl:template match='/'><xsl:value-of select=\"upper-case(string(/a))\"/></xsl:template>"
      + "</xsl:stylesheet>";

  /**
   * The named engine compiles and runs the stylesheet; an engine that is not available gives a
   * fatal error and no transformer; a broken stylesheet gives its compilation problems.
   */
  @Test
  public void choosesTheNamedEngine() throws Exception {
    TransformerBundle saxon = TransformerBuilder.createBundle(
        new StreamSource(new StringReader(XSLT2), "file:/s.xsl"), "Saxon-HE", null, null);
    assertFalse(saxon.hasFatalError());
    StringWriter out = new StringWriter();
    saxon.getTransformer().transform(new StreamSource(new StringReader("<a>ok</a>")), new StreamResult(out));
    assertEquals("OK", out.toString());

    TransformerBundle missing = TransformerBuilder.createBundle(
        new StreamSource(new StringReader(XSLT2), "file:/s.xsl"), "NoSuchEngine", null, null);
    assertTrue(missing.hasFatalError());
    assertNull(missing.getTransformer());
    assertEquals(DocumentPositionedInfo.SEVERITY_FATAL, missing.getErrorList().get(0).getSeverity());

    TransformerBundle broken = TransformerBuilder.createBundle(new StreamSource(new StringReader(
        "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'>"
        + "<xsl:template match='/'><xsl:value-of select='1 +'/></xsl:template></xsl:stylesheet>"),
        "file:/b.xsl"), "Saxon-HE", null, null);
    assertTrue(broken.hasFatalError());
    assertFalse(broken.getErrorList().isEmpty());
  }

  /**
   * A scenario naming a custom engine of the options gets the transformer that runs its command
   * line; once the engine is gone from the options, the name is an engine that is not available.
   */
  @Test
  public void givesTheCustomEngineOfTheOptions() throws Exception {
    Options options = Options.getInstance();
    options.setObjectArrayProperty("custom.xslt.engines", new CmdLineInfo[] {
        new CmdLineInfo("/bin/true", "MyEngine", "")});
    TransformerBundle custom;
    try {
      custom = TransformerBuilder.createBundle(new StreamSource("file:/s.xsl"), "MyEngine", null, null);
    } finally {
      options.setObjectArrayProperty("custom.xslt.engines", new CmdLineInfo[0]);
    }
    assertFalse(custom.hasFatalError());
    assertTrue(custom.getTransformer() instanceof CustomEngineTransformer);
    assertTrue(TransformerBuilder.createBundle(new StreamSource("file:/s.xsl"), "MyEngine", null, null)
        .hasFatalError());
  }
}
