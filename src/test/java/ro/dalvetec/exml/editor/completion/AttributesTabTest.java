package ro.dalvetec.exml.editor.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;

/**
 * The Attributes page of a text page: the attributes of the element at the caret, edited in place.
 */
public class AttributesTabTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The attributes of the element at the caret are listed; a value edited in the table is written,
   * escaped, in the start tag.
   */
  @Test
  public void showsAndEditsTheAttributesOfTheElementAtTheCaret() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("doc.xml");
    Files.write(file.toPath(), "<root>\n  <item id=\"a1\" kind='x'>text</item>\n</root>\n"
        .getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    PageTextEditor page = (PageTextEditor) editor.getCurrentPage();
    JTextComponent text = page.getEditorPane();
    text.setCaretPosition(text.getText().indexOf("text") + 1);

    AttributesTab tab = new AttributesTab(page, new ComponentRegistry());
    AttributeTable table = tab.getAttributesTable();
    table.selectTokenAtCaret();
    assertEquals(2, table.getRowCount());
    assertEquals("id", table.getValueAt(0, 0));
    assertEquals("a1", table.getValueAt(0, 1));
    assertEquals("x", table.getValueAt(1, 1));

    table.setValueAt("b&2", 0, 1);
    table.setValueAt("it's", 1, 1);
    assertTrue(text.getText(), text.getText().contains("<item id=\"b&amp;2\" kind='it&apos;s'>"));
  }
}
