package ro.dalvetec.contentcompletion.context;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.OptionsDirs;

/**
 * The context of a completion in the Text page of a YAML document.
 */
public class TokenCompletionContextTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The options before the test. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * Back to the options before the test.
   */
  @After
  public void tearDown() {
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * The property names of a sequence that has an empty entry are asked at the start of that entry.
   */
  @Test
  public void attributeNamesBesideAnEmptySequenceEntry() throws Exception {
    OptionsDirs.setCustomDir(folder.newFolder().getPath());
    Options.clearInstanceTest();
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File yaml = folder.newFile("items.yaml");
    Files.write(yaml.toPath(), "items:\n  -\n  - name: a\n".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(yaml.toURI().toURL(), null, null);
    JTextComponent text = (JTextComponent) ((XmlEditor) editor).getTextPage().getTextComponent();
    SyntaxDocumentBase document = (SyntaxDocumentBase) text.getDocument();
    // The outline of the text is built a moment after it is shown.
    for (int i = 0; i < 50 && document.getLiveTreeModel() == null; i++) {
      Thread.sleep(100);
    }
    int entry = text.getText().indexOf("  -\n");
    assertEquals("[]", new TokenCompletionContext(document, entry, 0).getAttributeNames().toString());
  }
}
