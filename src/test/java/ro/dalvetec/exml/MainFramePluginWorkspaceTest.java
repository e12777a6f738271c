package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.workspace.WorkspaceAccessPluginExtension;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.exml.workspace.impl2.HeadlessPluginWorkspace;
import ro.dalvetec.util.OptionsDirs;

/**
 * The plug-in workspace the main window creates.
 */
public class MainFramePluginWorkspaceTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * A plug-in's workspace access: remembers the workspace it started on, refuses to close.
   */
  public static class SampleAccess implements WorkspaceAccessPluginExtension {
    /** The workspace given at the start. */
    static StandalonePluginWorkspace started;

    @Override
    public void applicationStarted(StandalonePluginWorkspace pluginWorkspaceAccess) {
      started = pluginWorkspaceAccess;
    }

    @Override
    public boolean applicationClosing() {
      return false;
    }
  }

  /** The plug-ins and options folders. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Puts the state back.
   */
  @After
  public void tearDown() {
    PluginWorkspaceProvider.setPluginWorkspace(null);
    PluginManager.setInstanceFromTC(null);
    PluginManager.setPluginsDir(null);
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * The workspace is the one plug-ins reach; a plug-in's workspace access starts on it and its
   * close listener may keep the application open.
   */
  @Test
  public void startsThePluginsOnTheWorkspace() throws Exception {
    OptionsDirs.setCustomDir(tmp.newFolder("options").getAbsolutePath());
    Options.clearInstanceTest();
    Options.getInstance().setStringProperty("autorecovery.location", tmp.newFolder().getPath());
    File plugin = tmp.newFolder("plugins", "p");
    Files.write(new File(plugin, PluginDescriptor.DESCRIPTOR_FILE_NAME).toPath(), ("<plugin id='p.tools'>"
        + "<extension type='WorkspaceAccess' class='" + SampleAccess.class.getName() + "'/></plugin>")
        .getBytes(StandardCharsets.UTF_8));
    PluginManager.setInstanceFromTC(null);
    PluginManager.setPluginsDir(plugin.getParent());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(new PerspectiveEditorManager());
    List<ApplicationCloseListener> listeners = new ArrayList<>();

    HeadlessPluginWorkspace workspace = MainFrame.startPluginWorkspace(session, listeners);

    assertSame(workspace, PluginWorkspaceProvider.getPluginWorkspace());
    assertNotNull(SampleAccess.started);
    assertEquals(1, listeners.size());
    assertFalse(listeners.get(0).applicationAboutToBeClosedOrHidden(true));
    assertTrue(listeners.get(0).applicationAboutToBeClosedOrHidden(false));
  }
}
