package ro.dalvetec.ecss.dita.map.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The translation package command line: where the map and the package files are.
 */
public class TranslationPackageBuilderTest {

  /**
   * The maps.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The map is given as a web address or a file path; the package and milestone files are
   * relative to the map's folder, and an empty one is refused.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void mapAndPackageLocations() throws Exception {
    File maps = tmp.newFolder("maps");
    File map = new File(maps, "guide.ditamap");
    assertTrue(map.createNewFile());

    assertEquals("http://www.example.com/guide.ditamap",
        TranslationPackageBuilder.toUrl("www.example.com/guide.ditamap").toString());
    URL mapUrl = TranslationPackageBuilder.toUrl(map.getPath());
    assertEquals("file", mapUrl.getProtocol());
    assertTrue(mapUrl.getPath(), mapUrl.getPath().endsWith("/maps/guide.ditamap"));

    assertEquals(new File(maps.getCanonicalFile(), "out/package.zip"),
        TranslationPackageBuilder.resolveFile("out/package.zip", mapUrl, "-gp"));
    File absolute = new File(tmp.getRoot(), "milestone.xml").getAbsoluteFile();
    assertEquals(absolute, TranslationPackageBuilder.resolveFile(absolute.getPath(), mapUrl, "-gm"));
    try {
      TranslationPackageBuilder.resolveFile("", mapUrl, "-gp");
      fail("An empty path is refused");
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("-gp"));
    }
  }
}
