package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.editor.FindHistory;

/**
 * The find actions of the Edit menu over the selected editor.
 */
public class FindActionSetTest {

  /** The folder of the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Find Next selects the next match of the text searched last, one after the other; with
   * nothing searched it does nothing.
   */
  @Test
  public void findNextSelectsTheNextMatchOfTheLastSearch() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<a><b>x</b><b>y</b></a>".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    JTextComponent text = editor.getTextPage().getEditor().getActiveComponent();
    FindActionSet actions = new FindActionSet(manager);

    FindHistory.setLastSearchText(manager, null);
    assertNull(actions.findNext());

    FindHistory.setLastSearchText(manager, "<b>");
    text.setCaretPosition(0);
    actions.getFindNextAction().actionPerformed(null);
    assertEquals(3, text.getSelectionStart());
    actions.getFindNextAction().actionPerformed(null);
    assertEquals(11, text.getSelectionStart());
    assertEquals(14, text.getSelectionEnd());
  }
}
