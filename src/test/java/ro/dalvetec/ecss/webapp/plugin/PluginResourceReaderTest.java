package ro.dalvetec.ecss.webapp.plugin;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.plugin.PluginManager;

/**
 * The web author serves the CSS that plug-ins declare as WebappCSSResource extensions.
 */
public class PluginResourceReaderTest {

  /**
   * The plug-ins folder.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Looks for the default plug-ins again.
   */
  @After
  public void tearDown() {
    PluginManager.setPluginsDir(null);
    PluginManager.setInstanceFromTC(null);
  }

  /**
   * The CSS file named by the extension's href, under the plug-in's id.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void cssOfThePluginResources() throws Exception {
    File plugins = tmp.newFolder("plugins");
    File plugin = new File(plugins, "styles");
    new File(plugin, "web").mkdirs();
    Files.write(new File(plugin, "plugin.xml").toPath(), ("<plugin id='web.styles' name='Styles'>"
        + "<extension type='WebappCSSResource' href='web/author.css'/></plugin>")
        .getBytes(StandardCharsets.UTF_8));
    Files.write(new File(plugin, "web/author.css").toPath(),
        "p { color: red; }".getBytes(StandardCharsets.UTF_8));
    PluginManager.setPluginsDir(plugins.getAbsolutePath());
    PluginManager.setInstanceFromTC(null);

    String css;
    try (Reader reader = new PluginResourceReader().getCssReader()) {
      css = IOUtils.toString(reader);
    }
    assertTrue(css, css.contains("web.styles"));
    assertTrue(css, css.contains("p { color: red; }"));
  }
}
