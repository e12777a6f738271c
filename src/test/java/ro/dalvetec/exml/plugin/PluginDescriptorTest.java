package ro.dalvetec.exml.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the descriptor of a plug-in folder.
 */
public class PluginDescriptorTest {

  /**
   * The plug-in folders.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * @param xml The content of the descriptor.
   * @return The descriptor file, in a new plug-in folder.
   * @throws IOException When it cannot be written.
   */
  private File plugin(String xml) throws IOException {
    File dir = tmp.newFolder();
    File descriptor = new File(dir, PluginDescriptor.DESCRIPTOR_FILE_NAME);
    Files.write(descriptor.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    return descriptor;
  }

  /**
   * The identity, the libraries relative to the folder, the views and the toolbars are read.
   */
  @Test
  public void readsWhatThePluginDeclares() throws Exception {
    File descriptor = plugin("<plugin id='acme.tools' name='Acme' version='2.1' vendor='Acme Inc'>"
        + "<runtime><library name='lib/acme.jar'/></runtime>"
        + "<extension type='WorkspaceAccess' class='acme.Access'/>"
        + "<view id='AcmeView' initialSide='2' initialRow='1' initialState='hidden'>"
        + "<perspective id='xml' initialState='docked'/></view>"
        + "<toolbar id='AcmeBar' initialSide='1' initialRow='3'/>"
        + "</plugin>");
    PluginDescriptor pd = PluginDescriptor.read(descriptor);
    assertEquals("acme.tools", pd.getID());
    assertEquals("Acme", pd.getName());
    assertEquals("2.1", pd.getVersion());
    assertEquals(descriptor.getParentFile(), pd.getBaseDir());
    assertEquals(new File(descriptor.getParentFile(), "lib/acme.jar").toURI().toURL(), pd.getLibraries()[0]);
    assertTrue(pd.isEnabledStatus());
    PluginContributedView view = pd.getContributedViews().get(0);
    assertEquals("AcmeView", view.getComponentID());
    assertEquals(2, view.getInitSide());
    assertEquals("hidden", view.getInitialState());
    assertEquals("docked", view.getPerspIdsToInitialStates().get("xml"));
    assertEquals(3, pd.getContributedToolbars().get(0).getInitIndex());
    // The declared extensions are loaded by the manager, not by the reading.
    assertTrue(pd.getExtensions("WorkspaceAccess").isEmpty());
  }

  /**
   * A plug-in that its descriptor disables cannot be enabled; a name defaults to the id.
   */
  @Test
  public void disabledFromFile() throws Exception {
    PluginDescriptor pd = PluginDescriptor.read(plugin("<plugin id='off' disabled='true'/>"));
    assertTrue(pd.isDisabledFromFile());
    assertFalse(pd.isEnabledStatus());
    assertEquals("off", pd.getName());
  }

  /**
   * A file that is not a plug-in descriptor is refused.
   */
  @Test
  public void refusesOtherDocuments() throws Exception {
    try {
      PluginDescriptor.read(plugin("<project id='x'/>"));
      fail("Not a plug-in descriptor");
    } catch (IOException e) {
      assertTrue(e.getMessage().contains("Not a plug-in descriptor"));
    }
  }
}
