package ro.dalvetec.exml.editor.db.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.component.ui.actions.preview.PreviewAction;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.db.DocumentCaretLineInfo;
import ro.dalvetec.exml.options.Options;

/**
 * The Copy of the Markdown page, its preview and its HTML export, opened as the program opens a .md
 * file.
 */
public class MarkdownPageTest {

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
   * With the preview active, Copy runs a single copy of the preview even when more than one format
   * has a copy action.
   */
  @Test
  public void testCopyFromThePreviewCopiesOnce() throws Exception {
    Options.getInstance().setBooleanProperty("md.show.preview", true);
    final List<DocumentFormat> copied = new ArrayList<DocumentFormat>();
    PreviewController preview = new PreviewController(null, null) {
      @Override
      public boolean isActive() {
        return true;
      }

      @Override
      public boolean hasAction(DocumentFormat format) {
        return format != DocumentFormat.LWDITA;
      }

      @Override
      public PreviewAction getAction(final DocumentFormat format) {
        return e -> copied.add(format);
      }
    };
    EditorContext page = mock(EditorContext.class);
    when(page.getPreviewController()).thenReturn(preview);
    new CopyAction(page).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "copy"));
    assertEquals(1, copied.size());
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

  /**
   * The preview caret goes to the block of the text caret (the document's lines count from 1).
   */
  @Test
  public void testPreviewCaretFollowsTheTextCaretsBlock() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("blocks.md");
    Files.write(file.toPath(), "# Head\nBody text\n".getBytes(StandardCharsets.UTF_8));
    EditorContext page = (EditorContext) new PerspectiveEditorManager()
        .open(file.toURI().toURL(), null, null).getCurrentPage();
    JEditorPane preview = findPreview(page);
    String shown = preview.getDocument().getText(0, preview.getDocument().getLength());
    page.getPreviewController().syncCaret(
        Collections.singletonList(new DocumentCaretLineInfo(2, page.getSyntaxDocument())), -1);
    assertTrue(shown, preview.getCaretPosition() <= shown.indexOf("Head"));
    page.getPreviewController().syncCaret(
        Collections.singletonList(new DocumentCaretLineInfo(10, page.getSyntaxDocument())), -1);
    assertTrue(shown, preview.getCaretPosition() > shown.indexOf("Head"));
  }

  /**
   * Export html source makes the HTML of the preview: the heading, the emphasis, the link and the
   * list of the Markdown in its body.
   */
  @Test
  public void testHtmlExportHoldsTheMarkdownInItsBody() throws Exception {
    String html = DocumentTypeRegistry.handlers.get(DocumentFormat.HTML).convert(
        "# Notes\n\nSome *emphasis* and a [link](http://example.com).\n\n- one\n- two\n", null,
        false, false);
    String body = html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>")).trim();
    assertEquals("<h1>Notes</h1>\n<p>Some <em>emphasis</em> and a <a href=\"http://example.com\">link</a>.</p>\n"
        + "<ul>\n<li>one</li>\n<li>two</li>\n</ul>", body);
  }

  /**
   * @param c A component.
   * @return The read-only HTML pane under it, <code>null</code> for none.
   */
  private static JEditorPane findPreview(Component c) {
    if (c instanceof JEditorPane && !((JEditorPane) c).isEditable()) {
      return (JEditorPane) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        JEditorPane found = findPreview(child);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
