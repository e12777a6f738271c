package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.modules.hierarchy.ResourceHierarchyPanel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;

/**
 * The Resource Hierarchy/Dependencies view of the main window: asked to show the resources of a
 * schema (as the XSD page's "Show referenced resources" asks), it shows them, docked in the window.
 */
public class HierarchyViewTest {

  /** The schemas and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (frame != null) {
        for (Window w : frame.getOwnedWindows()) {
          w.dispose();
        }
        frame.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * a.xsd includes b.xsd: the view, hidden at first, is docked in the window and shows the tree
   * a.xsd > b.xsd.
   */
  @Test
  public void showsTheResourcesOfASchema() throws Exception {
    assumeFalse("The view is in a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    String xs = "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"";
    File a = folder.newFile("a.xsd");
    Files.writeString(a.toPath(), "<xs:schema " + xs + "><xs:include schemaLocation=\"b.xsd\"/></xs:schema>");
    Files.writeString(folder.newFile("b.xsd").toPath(), "<xs:schema " + xs + "/>");

    ResourceHierarchyPanel[] shown = new ResourceHierarchyPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1000, 700);
      frame.setVisible(true);
      ApplicationContext.getInstance().showHierarchyOrDependences(a.toURI().toString(), true, null);
    });
    SwingUtilities.invokeAndWait(() -> {
      ResourceHierarchyPanel panel = find(frame.getContentPane());
      shown[0] = panel != null && panel.isShowing() ? panel : null;
    });

    assertNotNull(shown[0]);
    JTree tree = find(shown[0], JTree.class);
    Object root = tree.getModel().getRoot();
    assertEquals("a.xsd", String.valueOf(root));
    assertEquals("b.xsd", String.valueOf(tree.getModel().getChild(root, 0)));
  }

  /**
   * @param c A component.
   * @return The hierarchy panel inside it, <code>null</code> when none.
   */
  private static ResourceHierarchyPanel find(Component c) {
    return find(c, ResourceHierarchyPanel.class);
  }

  /**
   * @param c A component.
   * @param type A type of component.
   * @return The first component of that type inside it, <code>null</code> when none.
   */
  private static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c)) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
