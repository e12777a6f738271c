package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.ui.application.action.AbstractActionsProvider.ActionEntry;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Find Action of the main window's Edit menu: the action finder lists the actions of the
 * window's menus and filters them by name.
 */
public class ActionFinderDialogTest {

  /** The folder of the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The window of the test. */
  private MainFrame frame;

  /**
   * Closes the window; the find context and the plug-ins forget the test's editors.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (frame != null) {
        frame.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * The Edit menu's Find Action item shows the finder with the File menu's actions; a filter
   * keeps only the actions whose name holds it.
   */
  @Test
  public void findActionListsTheMenuActions() throws Exception {
    assumeFalse("The finder is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    JMenuItem[] findAction = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.pack();
      frame.setVisible(true);
      JMenu editMenu = frame.getJMenuBar().getMenu(1);
      for (int i = 0; i < editMenu.getItemCount(); i++) {
        if (editMenu.getItem(i) != null
            && "Find_action".equals(((ToolbarAction) editMenu.getItem(i).getAction()).getActionId())) {
          findAction[0] = editMenu.getItem(i);
        }
      }
      findAction[0].doClick();
    });
    JMenu fileMenu = frame.getJMenuBar().getMenu(0);
    // The action shows the finder later on the event thread.
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeAndWait(() -> { });

    ActionFinderDialog finder = ActionFinderDialog.getDialog(null, false);
    List<String> names = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      for (ActionEntry e : finder.getFinderPanel().getActionsModel().getActionEntries()) {
        names.add(e.getCategoryId() + "/" + e.getName());
      }
    });
    assertTrue(finder.isVisible());
    assertTrue(names.toString(), names.contains(fileMenu.getText() + "/" + fileMenu.getItem(0).getText()));
    assertTrue(names.toString(), names.contains(frame.getJMenuBar().getMenu(1).getText() + "/" + findAction[0].getText()));

    String open = fileMenu.getItem(1).getText();
    SwingUtilities.invokeAndWait(() -> {
      finder.getFinderPanel().getFilterField().getTextField().setText(open);
      finder.getFinderPanel().resetRoot();
      names.clear();
      for (ActionEntry e : finder.getFinderPanel().getActionsModel().getActionEntries()) {
        names.add(e.getName());
      }
      finder.setFinderVisible(false);
      finder.setVisible(false);
    });
    assertTrue(names.toString(), !names.isEmpty() && names.stream().allMatch(n -> n.contains(open)));
  }
}
