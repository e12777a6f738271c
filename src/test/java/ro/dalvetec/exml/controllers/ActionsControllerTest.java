package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The application's actions installed on a dialog that hosts editors (as the merge dialog does).
 */
public class ActionsControllerTest {

  /** The folder of the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The find manager made the test's editor manager the one of the find dialogs: no more.
   */
  @After
  public void tearDown() {
    ro.dalvetec.find.editor.FindContext.getInstance().setEditorManager(null);
  }

  /**
   * The Find actions the find manager registered get their shortcuts in the dialog's panel; the
   * Edit group, of another category, binds none of them.
   */
  @Test
  public void findShortcutsWorkInTheDialog() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    FindReplaceManager findReplace = new FindReplaceManager(new PerspectiveEditorManager(), null,
        null, null, null, null, true);
    KeyStroke ctrlF = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
    findReplace.getSearchAction().setShortcut(ctrlF);
    JPanel editPanel = new JPanel();
    JPanel findPanel = new JPanel();
    int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;

    new ActionsController(null).getEditActions().registerOn(editPanel, condition);
    new ActionsController(null).getFindActions().registerOn(findPanel, condition);

    assertNull(editPanel.getInputMap(condition).get(ctrlF));
    Object key = findPanel.getInputMap(condition).get(ctrlF);
    assertSame(findReplace.getSearchAction(), findPanel.getActionMap().get(key));
  }
}
