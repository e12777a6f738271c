package ro.dalvetec.document;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;

/**
 * Text is deleted in the text pages whose documents have no tag tree: a CSS style sheet.
 */
public class TagAwareDocumentTest {

  /** The folder of the style sheet. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The text of the CSS page. */
  private JTextComponent text;

  /**
   * Opens a style sheet as the program does.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("style.css");
    Files.write(file.toPath(), "body {\n  color: red;\n}\n".getBytes(StandardCharsets.UTF_8));
    PageTextEditor page = (PageTextEditor) new PerspectiveEditorManager()
        .open(file.toURI().toURL(), null, null).getCurrentPage();
    text = page.getEditorPane();
  }

  /**
   * Backspace deletes the character before the caret.
   */
  @Test
  public void backspaceDeletesTheCharacterBeforeTheCaret() throws Exception {
    text.setCaretPosition(text.getText().indexOf("red") + 3);
    Object key = text.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
    text.getActionMap().get(key).actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, ""));
    assertEquals("body {\n  color: re;\n}\n", text.getText());
  }

  /**
   * Cut removes the selection.
   */
  @Test
  public void cutRemovesTheSelection() throws Exception {
    int start = text.getText().indexOf("  color");
    text.select(start, start + "  color: red;\n".length());
    text.cut();
    assertEquals("body {\n}\n", text.getText());
  }
}
