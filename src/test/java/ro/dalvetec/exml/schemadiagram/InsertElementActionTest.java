package ro.dalvetec.exml.schemadiagram;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Action;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.xml.CIElementAdapter;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.schemadiagram.actions.ElementInserter;
import ro.dalvetec.outline.ITokenItem;

/**
 * An entry of a schema diagram's insert menu puts its element into the document.
 */
public class InsertElementActionTest {

  /** The folder of the test files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Sets up the application as the main window does.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    // The application's default (AbstractDefaultOptions), read by the indenting.
    Options.getInstance().setStringArrayProperty("editor.format.preserve.spaces.elements.v11", new String[0]);
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * Appending a child element writes it before the end tag of its parent, as one edit.
   */
  @Test
  public void testAppendChild() throws Exception {
    String text = "<a>\n  <c/>\n</a>";
    File file = folder.newFile("x.xml");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    TokenMarkedDocument document = (TokenMarkedDocument) editor.getTextPage().getDocument();
    ITokenItem root = document.getLiveTreeModel().getRoot();
    CIElementAdapter b = new CIElementAdapter() {
      @Override
      public String getQName() {
        return "b";
      }
    };
    InsertElementAction action = new InsertElementAction(new ElementInserter(document, b,
        text.indexOf("</a>"), false, document.computeTabString(), "\n", root, 1, null), document);
    assertEquals("b", action.getValue(Action.NAME));
    action.actionPerformed(null);
    assertEquals("<a>\n  <c/>\n" + document.computeTabString() + "<b></b>\n</a>",
        document.getText(0, document.getLength()));
  }
}
