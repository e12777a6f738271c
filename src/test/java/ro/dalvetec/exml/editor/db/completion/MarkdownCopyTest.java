package ro.dalvetec.exml.editor.db.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The Copy of the Markdown page and its preview, opened as the program opens a .md file.
 */
public class MarkdownCopyTest {

  /**
   * Holds the document and the options' folders.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The page's Edit > Copy is the Markdown copy: with the text focused (the preview not), it copies
   * the selected text, which a paste then inserts.
   */
  @Test
  public void testCopyCopiesTheTextSelection() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("notes.md");
    Files.write(file.toPath(), "# Title\n\nSome *text*.\n".getBytes(StandardCharsets.UTF_8));
    EditorContext page = (EditorContext) new PerspectiveEditorManager()
        .open(file.toURI().toURL(), null, null).getCurrentPage();

    AbstractAction copy = page.getAction("Edit", "Edit_Copy");
    assertTrue(String.valueOf(copy), copy instanceof CopyAction && copy.isEnabled());
    JTextComponent text = page.getEditorComponent().getActiveComponent();
    int start = text.getText().indexOf("Some");
    text.select(start, start + 4);
    copy.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "copy"));
    text.setCaretPosition(text.getDocument().getLength());
    text.paste();
    assertEquals("# Title\n\nSome *text*.\nSome", text.getText());
  }

  /**
   * The preview follows the text's scrolling and caret; before it is laid out (the page not shown
   * yet) it stays where it is instead of failing.
   */
  @Test
  public void testPreviewFollowsTheTextBeforeItIsShown() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("short.md");
    Files.write(file.toPath(), "# One\n\nTwo\n".getBytes(StandardCharsets.UTF_8));
    EditorContext page = (EditorContext) new PerspectiveEditorManager()
        .open(file.toURI().toURL(), null, null).getCurrentPage();
    page.getPreviewController().scrollToOffset(2);
    page.getEditorComponent().getActiveComponent().setCaretPosition(8);
    page.syncCaretNeeded();
  }
}
