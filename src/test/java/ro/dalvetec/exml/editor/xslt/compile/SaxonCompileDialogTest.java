package ro.dalvetec.exml.editor.xslt.compile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.saxon.s9api.SaxonApiException;

/**
 * Compiling a stylesheet for Saxon.
 */
public class SaxonCompileDialogTest {

  /** Where the stylesheet is written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A stylesheet with an error fails to compile; a correct one compiles, and the bundled Saxon-HE
   * refuses the export, leaving no file.
   */
  @Test
  public void compilesAndReportsTheExport() throws Exception {
    File xsl = folder.newFile("a.xsl");
    File sef = new File(folder.getRoot(), "a.sef.json");
    Files.write(xsl.toPath(), "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'><xsl:value-of select='1 +'/></xsl:template></xsl:stylesheet>"
        .getBytes(StandardCharsets.UTF_8));
    try {
      SaxonCompileDialog.compile(xsl.toURI().toString(), sef);
      fail("An XPath error is reported");
    } catch (SaxonApiException e) {
      assertFalse(e.getMessage(), e.getMessage().contains("Saxon-EE"));
    }

    Files.write(xsl.toPath(), "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'><a/></xsl:template></xsl:stylesheet>"
        .getBytes(StandardCharsets.UTF_8));
    try {
      SaxonCompileDialog.compile(xsl.toURI().toString(), sef);
      fail("Saxon-HE cannot export");
    } catch (SaxonApiException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Saxon-EE"));
    }
    assertFalse(sef.exists());
  }
}
