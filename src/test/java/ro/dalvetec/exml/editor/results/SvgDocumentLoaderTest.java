package ro.dalvetec.exml.editor.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.svg.SVGDocument;

/**
 * Loading the SVG image of a result, given as text or at a URL.
 */
public class SvgDocumentLoaderTest {

  /**
   * The SVG text.
   */
  private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
      + "<rect id=\"r\" width=\"5\" height=\"5\"/></svg>";

  /**
   * The folder of the image files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Text is parsed as it is; a gzipped file at a URL is read after the plain read fails.
   *
   * @throws IOException When the files cannot be written or read.
   */
  @Test
  public void testLoadSvg() throws IOException {
    SVGDocument fromText = SvgDocumentLoader.loadSvg("file:/a.svg", SVG);
    assertEquals("svg", fromText.getRootElement().getLocalName());
    assertTrue(fromText.getElementById("r") != null);

    File zipped = folder.newFile("image.svgz");
    try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(zipped.toPath()))) {
      out.write(SVG.getBytes(StandardCharsets.UTF_8));
    }
    SVGDocument fromUrl = SvgDocumentLoader.loadSvg(zipped.toURI().toString(), null);
    assertTrue(fromUrl.getElementById("r") != null);
  }

  /**
   * A document that is not SVG fails saying so.
   */
  @Test
  public void testLoadNotSvg() {
    try {
      SvgDocumentLoader.loadSvg("file:/a.svg", "<html xmlns=\"http://www.w3.org/1999/xhtml\"/>");
      fail("Not an SVG document");
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("The provided document is not SVG."));
    }
  }
}
