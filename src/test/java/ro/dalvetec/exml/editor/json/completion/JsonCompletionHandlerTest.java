package ro.dalvetec.exml.editor.json.completion;

import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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

/**
 * Content completion in the Text page of a JSON document, from the schema its
 * <code>$schema</code> names.
 */
public class JsonCompletionHandlerTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The text area of the Text page of the document. */
  private JTextComponent text;

  /**
   * Opens, beside its draft-07 schema, a person whose status is left to complete.
   */
  @Before
  public void setUp() throws Exception {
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
}
