package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DITAVAL files that filter the checks and transformations.
 */
public class DitavalFilterTest {

  /**
   * Temporary files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Several files are merged into one holding all their rules; one file is used as it is.
   */
  @Test
  public void testOutputUrl() throws Exception {
    File a = folder.newFile("a.ditaval");
    Files.write(a.toPath(), "<val><prop att='audience' val='expert' action='exclude'/></val>".getBytes(StandardCharsets.UTF_8));
    File b = folder.newFile("b.ditaval");
    Files.write(b.toPath(), "<val><prop att='platform' action='exclude'/><revprop action='flag'/></val>".getBytes(StandardCharsets.UTF_8));

    DitavalFilter filter = new DitavalFilter();
    assertNull(filter.getOutputUrl());
    filter.setDitavals(new URL[] {a.toURI().toURL()});
    assertEquals(a.toURI().toURL(), filter.getOutputUrl());
    filter.setDitavalURLs(new URL[] {a.toURI().toURL(), b.toURI().toURL()});
    URL merged = filter.getOutputUrl();
    String content = new String(Files.readAllBytes(new File(merged.toURI()).toPath()), StandardCharsets.UTF_8);
    assertTrue(content, content.indexOf("audience") < content.indexOf("platform"));
    assertTrue(content.contains("revprop"));
    assertEquals("a.ditaval", new DitavalFilter(a, null).getName());
  }

  /**
   * Locations are resolved against a base, paths are files, empty locations are none.
   */
  @Test
  public void testResolve() throws Exception {
    assertEquals("file:/docs/f/x.ditaval", DitavalFilter.resolveDitavalURL("f/x.ditaval", "file:/docs/map.ditamap").toString());
    assertEquals(new File("/tmp/x.ditaval").toURI().toURL(), DitavalFilter.resolveDitavalURL("/tmp/x.ditaval", null));
    assertNull(DitavalFilter.resolveDitavalURL(" ", "file:/a"));
  }

  /**
   * A filter file chosen by path has the URL and name of the file.
   */
  @Test
  public void testFilterInfo() throws Exception {
    FilterInfo info = new FilterInfo("/docs/filters/expert.ditaval", null, null);
    assertEquals("expert.ditaval", info.getName());
    assertEquals(new File("/docs/filters/expert.ditaval").toURI().toURL(), info.getUrl());
    assertEquals(new URL("http://a/b.ditaval"), new FilterInfo("http://a/b.ditaval", null, "d").getUrl());
  }
}
