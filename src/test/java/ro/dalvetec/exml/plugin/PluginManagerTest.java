package ro.dalvetec.exml.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.OptionsDirs;

/**
 * The start looks for the plug-ins in the plug-ins folders, loads the extensions of the enabled
 * ones and leaves the ones the user disabled unloaded.
 */
public class PluginManagerTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * An extension a plug-in declares, loaded by its class name.
   */
  public static class SampleExtension implements PluginExtension {
  }

  /**
   * An extension object that is no plug-in extension (as the web author's servlet filters).
   */
  public static class SampleFilter {
  }

  /** The plug-ins and options folders. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Uses empty options.
   *
   * @throws IOException If the folder cannot be made.
   */
  @Before
  public void setUp() throws IOException {
    OptionsDirs.setCustomDir(tmp.newFolder("options").getAbsolutePath());
    Options.clearInstanceTest();
    PluginManager.setInstanceFromTC(null);
  }

  /**
   * Puts the state back.
   */
  @After
  public void tearDown() {
    PluginManager.setInstanceFromTC(null);
    PluginManager.setPluginsDir(null);
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * @param plugins The plug-ins folder.
   * @param folder The folder of the plug-in.
   * @param xml Its descriptor.
   * @throws IOException If it cannot be written.
   */
  private static void plugin(File plugins, String folder, String xml) throws IOException {
    File dir = new File(plugins, folder);
    dir.mkdirs();
    Files.write(new File(dir, PluginDescriptor.DESCRIPTOR_FILE_NAME).toPath(), xml.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Enabled plug-ins get their extensions and views; disabled ones are listed but not loaded.
   *
   * @throws IOException If the plug-ins cannot be written.
   */
  @Test
  public void findsAndLoadsThePlugins() throws IOException {
    File plugins = tmp.newFolder("plugins");
    String extension = "<extension type='WorkspaceAccess' class='" + SampleExtension.class.getName() + "'/>";
    plugin(plugins, "a", "<plugin id='a.tools' name='A'>" + extension + "<view id='AView'/></plugin>");
    plugin(plugins, "b", "<plugin id='b.tools' name='B'>" + extension + "<view id='BView'/></plugin>");
    plugin(plugins, "c", "<plugin id='c.tools'><extension type='WorkspaceAccess' class='no.such.Class'/></plugin>");
    new File(plugins, "notes").mkdirs();
    Options.getInstance().setStringArrayProperty("plugins.disabled.list", new String[] {"b.tools"});
    PluginManager.setPluginsDir(plugins.getAbsolutePath());

    PluginManager manager = PluginManager.getInstance();
    assertEquals(3, manager.getPlugins().size());
    PluginDescriptor a = manager.getPluginDescriptors().get(0);
    PluginDescriptor b = manager.getPluginDescriptors().get(1);
    PluginDescriptor c = manager.getPluginDescriptors().get(2);
    assertTrue(a.getExtensions("WorkspaceAccess").get(0).getPluginExtension() instanceof SampleExtension);
    assertFalse(b.isEnabledStatus());
    assertTrue(b.getExtensions("WorkspaceAccess").isEmpty());
    // A class that cannot be loaded leaves the plug-in without that extension.
    assertTrue(c.getExtensions("WorkspaceAccess").isEmpty());

    assertEquals(1, manager.getAllContributedViewIDs().size());
    assertEquals("AView", manager.getAllContributedViewIDs().get(0).getComponentID());
    assertEquals(new File(plugins, "a").getAbsolutePath(), manager.getPluginFolderLocation("a.tools"));
    assertNull(manager.getPluginFolderLocation("z.tools"));
  }

  /**
   * An extension class that is no plug-in extension is kept as the instance of its extension
   * type, with no plug-in extension.
   *
   * @throws IOException If the plug-in cannot be written.
   */
  @Test
  public void keepsOtherExtensionObjects() throws IOException {
    File plugins = tmp.newFolder("plugins");
    plugin(plugins, "f", "<plugin id='f.tools'><extension type='WebappServletFilter' class='"
        + SampleFilter.class.getName() + "'/></plugin>");
    PluginManager.setPluginsDir(plugins.getAbsolutePath());

    PluginDescriptor.PluginExtensionDescription filter =
        PluginManager.getInstance().getPluginDescriptors().get(0).getExtensions("WebappServletFilter").get(0);
    assertTrue(filter.instance instanceof SampleFilter);
    assertNull(filter.pluginExtension);
    assertNull(filter.extension);
  }
}
