package ro.dalvetec.exml.editor.json.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.OptionsDirs;

/**
 * Content completion in the Text page of a JSON document, from the schema its
 * <code>$schema</code> names.
 */
public class JsonCompletionHandlerTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The options before the test. */
  private final Options optionsBefore = Options.getInstance();

  /** The text area of the Text page of the document. */
  private JTextComponent text;

  /**
   * Opens, beside its draft-07 schema, a person whose status is left to complete.
   */
  @Before
  public void setUp() throws Exception {
    OptionsDirs.setCustomDir(folder.newFolder().getPath());
    Options.clearInstanceTest();
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    Files.write(folder.newFile("person.schema.json").toPath(), ("{\"$schema\": \"http://json-schema.org/draft-07/schema#\","
        + " \"type\": \"object\", \"properties\": {\"name\": {\"type\": \"string\"}, \"age\": {\"type\": \"integer\"},"
        + " \"status\": {\"type\": \"string\", \"enum\": [\"banned\"]}}}").getBytes(StandardCharsets.UTF_8));
    File person = folder.newFile("person.json");
    Files.write(person.toPath(), "{\n  \"$schema\": \"person.schema.json\",\n  \"name\": \"Ann\",\n  \"status\": \n}"
        .getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(person.toURI().toURL(), null, null);
    text = (JTextComponent) ((XmlEditor) editor).getTextPage().getTextComponent();
  }

  /**
   * Back to the options before the test.
   */
  @After
  public void tearDown() {
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * Ctrl+Space, then Enter, at the caret.
   *
   * @param caret Where the caret is.
   */
  private void complete(int caret) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      text.setCaretPosition(caret);
      // The keys as the text area hands them to its completion handler.
      CompletionHandler keys = ((ContentCompletionSupport) text).getCompletionHandler();
      long now = System.currentTimeMillis();
      keys.processKeyEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, now, InputEvent.CTRL_DOWN_MASK,
          KeyEvent.VK_SPACE, ' '));
      keys.processKeyEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_ENTER, '\n'));
    });
  }

  /**
   * Ctrl+Space proposes the values the schema allows after a key, and the keys it names on a new
   * member line; Enter inserts the first.
   */
  @Test
  public void proposesFromTheSchemaOfTheDocument() throws Exception {
    int status = text.getText().indexOf("\"status\": ") + "\"status\": ".length();
    // The schema is read a moment after the text.
    CCManager completion = ((ContentCompletionSupport) text).getCCManager();
    for (int i = 0; i < 50 && completion.computeProposals((SyntaxDocumentBase) text.getDocument(), status, -1)
        .getProposals().isEmpty(); i++) {
      Thread.sleep(200);
    }
    complete(status);
    assertTrue(text.getText(), text.getText().contains("\"status\": \"banned\""));

    int afterName = text.getText().indexOf("\"Ann\",") + "\"Ann\",".length();
    SwingUtilities.invokeAndWait(() -> {
      try {
        text.getDocument().insertString(afterName, "\n  ", null);
      } catch (javax.swing.text.BadLocationException e) {
        throw new IllegalStateException(e);
      }
    });
    complete(afterName + 3);
    assertTrue(text.getText(), text.getText().contains("\"age\""));
  }

  /**
   * On a new member line, a quote and the first letters of a key narrow the proposals to it; Enter
   * gives the whole member, as Ctrl+Space does, with the caret in its value, where Ctrl+Space
   * proposes the values.
   */
  @Test
  public void keyTypedInQuotesGivesTheWholeMember() throws Exception {
    File person = folder.newFile("person2.json");
    Files.write(person.toPath(), "{\n  \"$schema\": \"person.schema.json\",\n  \"name\": \"Ann\",\n  \"age\": 3\n}"
        .getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(person.toURI().toURL(), null, null);
    text = (JTextComponent) ((XmlEditor) editor).getTextPage().getTextComponent();
    int afterName = text.getText().indexOf("\"Ann\",") + "\"Ann\",".length();
    CCManager completion = ((ContentCompletionSupport) text).getCCManager();
    for (int i = 0; i < 50 && completion.computeProposals((SyntaxDocumentBase) text.getDocument(), afterName, -1)
        .getProposals().isEmpty(); i++) {
      Thread.sleep(200);
    }
    SwingUtilities.invokeAndWait(() -> {
      try {
        text.getDocument().insertString(afterName, "\n  ", null);
      } catch (javax.swing.text.BadLocationException e) {
        throw new IllegalStateException(e);
      }
      text.setCaretPosition(afterName + 3);
      CompletionHandler keys = ((ContentCompletionSupport) text).getCompletionHandler();
      long now = System.currentTimeMillis();
      for (char c : "\"st".toCharArray()) {
        keys.processKeyEvent(new KeyEvent(text, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
      }
      keys.processKeyEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_ENTER, '\n'));
    });
    int caret = text.getCaretPosition();
    String marked = text.getText().substring(0, caret) + "|" + text.getText().substring(caret);
    assertTrue(marked, marked.contains("\"status\": \"|\",\n"));

    complete(caret);
    assertEquals(text.getText(), "banned", new JSONObject(text.getText()).getString("status"));
  }
}
