package ro.dalvetec.exml.addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.addons.licensing.ManageAddonsDialog;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Help &gt; Install new addons and File &gt; Import &gt; Additional conversions read the update
 * sites configured in the options and list what they offer.
 */
public class AddonsUpdateSitesWindowTest {

  /** The update site and the user folder. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** The update sites configured before. */
  private String[] sitesBefore;

  /**
   * Builds the main window; the options name a local update site that offers two add-ons.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The window needs a display", GraphicsEnvironment.isHeadless());
    AdditionalDirectoriesConfig.setAdditionalDirectory(folder.newFolder("user").getPath());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    File site = folder.newFile("updateSite.xml");
    Files.writeString(site.toPath(), "<extensions xmlns='http://www.valtevik.com/ns/extension'>"
        + "<extension id='com.example.hello' version='1.0.0'><name>Hello add-on</name>"
        + "<location href='hello.zip'/></extension>"
        + "<extension id='com.valtevik.resources.batch.converter.plugin' version='2.1.0'>"
        + "<name>Batch converter</name><location href='bc.zip'/></extension></extensions>");
    sitesBefore = Options.getInstance().getStringArrayProperty("extensions.update.sites");
    Options.getInstance().setStringArrayProperty("extensions.update.sites", new String[] {site.toURI().toString()});
    SwingUtilities.invokeAndWait(() -> frame = new MainFrame(null, null, null, null, true, true, null));
  }

  /**
   * Closes the windows and puts the options back.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    Options.getInstance().setStringArrayProperty("extensions.update.sites", sitesBefore);
    AdditionalDirectoriesConfig.setAdditionalDirectory(null);
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * Clicks an item of a menu.
   *
   * @param menuName The menu.
   * @param actionId The ID of the item's action.
   */
  private void click(String menuName, String actionId) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JMenuBar bar = frame.getJMenuBar();
      for (int i = 0; i < bar.getMenuCount(); i++) {
        if (menuName.equals(bar.getMenu(i).getText())) {
          JMenuItem item = item(bar.getMenu(i), actionId);
          SwingUtilities.invokeLater(() -> item.doClick(0));
        }
      }
    });
  }

  /**
   * @param menu A menu.
   * @param actionId The ID of an action.
   * @return The item of the action in the menu or its sub-menus, <code>null</code> when none.
   */
  private static JMenuItem item(JMenu menu, String actionId) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      JMenuItem item = menu.getItem(i);
      if (item != null && item.getAction() instanceof ToolbarAction
          && actionId.equals(((ToolbarAction) item.getAction()).getActionId())) {
        return item;
      }
      JMenuItem found = item instanceof JMenu ? item((JMenu) item, actionId) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * @param c A component.
   * @return The first table inside it, <code>null</code> when none.
   */
  private static JTable table(Component c) {
    if (c instanceof JTable) {
      return (JTable) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        JTable found = table(child);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @return The names of the add-ons the add-ons dialog lists, once it shows them.
   */
  private static List<String> listedAddons() throws Exception {
    List<String> names = new ArrayList<>();
    for (int wait = 0; wait < 200 && names.isEmpty(); wait++) {
      Thread.sleep(100);
      // The dialog is reused: it lists the add-ons of the request when its shown event, queued
      // once it shows, is handled; until then it holds those of the request before.
      boolean[] shown = {false};
      SwingUtilities.invokeAndWait(() -> shown[0] = ManageAddonsDialog.getInstance().isShowing());
      SwingUtilities.invokeAndWait(() -> {
        JTable table = shown[0] ? table(ManageAddonsDialog.getInstance()) : null;
        for (int row = 0; table != null && row < table.getRowCount(); row++) {
          names.add(String.valueOf(table.getValueAt(row, 1)));
        }
      });
    }
    return names;
  }

  /**
   * Help &gt; Install new addons lists the two add-ons of the site.
   */
  @Test(timeout = 60000)
  public void installNewAddonsListsTheSiteAddons() throws Exception {
    click("Help", "Install_new_addons");
    assertEquals(List.of("Hello add-on", "Batch converter"), listedAddons());
  }

  /**
   * File &gt; Import &gt; Additional conversions lists the conversion add-on the site offers.
   */
  @Test(timeout = 60000)
  public void additionalConversionsListsTheConverter() throws Exception {
    click("File", "Additional_conversions");
    assertEquals(List.of("Batch converter"), listedAddons());
  }
}
